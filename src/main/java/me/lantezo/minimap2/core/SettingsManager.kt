/*
 * Holds the user settings as mutable fields with defaults and persists them as key=value lines in
 * settings.txt under config/minimap2. saveSettings writes every field. loadSettings parses the
 * file into a map and reassigns each field, using the declared defaults for keys that are missing
 * or cannot be parsed. The defaults appear twice, once in the declarations and once in
 * loadSettings, and the two sets must match.
 */
package me.lantezo.minimap2.core

import me.lantezo.minimap2.Minimap2Mod
import net.minecraft.client.Minecraft
import java.io.File
import java.nio.file.Paths

object SettingsManager {
    var showPassiveMobs: Boolean = true
    var showHostileMobs: Boolean = true
    var showPlayers: Boolean = true
    var coordOffsetX: Int = 5
    var coordOffsetY: Int = 4
    var minimapOffsetX: Int = 10
    var minimapOffsetY: Int = 10
    var minimapSize: Int = 128
    var verticalSliceMode: VerticalSliceMode = VerticalSliceMode.OFF
    var enableDefaultCaveMode: Boolean = true

    /**
     * Lazy, so the path is resolved only on first save or load.
     */
    private val configFile: File by lazy {
        val gameDir = Minecraft.getInstance().gameDirectory.absolutePath
        val configPath = Paths.get(gameDir, "config", "minimap2")
        File(configPath.toFile(), "settings.txt")
    }

    fun saveSettings() {
        val lines = listOf(
            "showPassiveMobs=$showPassiveMobs",
            "showHostileMobs=$showHostileMobs",
            "showPlayers=$showPlayers",
            "coordOffsetX=$coordOffsetX",
            "coordOffsetY=$coordOffsetY",
            "minimapOffsetX=$minimapOffsetX",
            "minimapOffsetY=$minimapOffsetY",
            "minimapSize=$minimapSize",
            "verticalSliceMode=${verticalSliceMode.name}",
            "enableDefaultCaveMode=$enableDefaultCaveMode"
        )
        try {
            configFile.parentFile.mkdirs()
            // Lines are joined with no trailing newline, and any existing file is overwritten.
            configFile.writeText(lines.joinToString("\n"))
        } catch (e: Exception) {
            Minimap2Mod.LOGGER.error("Could not save settings", e)
        }
    }

    fun loadSettings() {
        if (!configFile.exists()) return
        try {
            val lines = configFile.readLines()
            val settingsMap = lines.mapNotNull {
                // Splitting at the first '=' only lets a value contain '='; for example, "a=b=c"
                // gives key "a" and value "b=c". Lines with no '=' are dropped, and for duplicate
                // keys the last one wins.
                val parts = it.split("=", limit = 2)
                if (parts.size == 2) parts[0] to parts[1] else null
            }.toMap()

            // toBoolean is true only for "true" in any case, so a value like "yes" gives false
            // rather than the default.
            showPassiveMobs = settingsMap["showPassiveMobs"]?.toBoolean() ?: true
            showHostileMobs = settingsMap["showHostileMobs"]?.toBoolean() ?: true
            showPlayers = settingsMap["showPlayers"]?.toBoolean() ?: true
            // A value that is not a number falls back to the default; for example, "abc" gives 5.
            coordOffsetX = settingsMap["coordOffsetX"]?.toIntOrNull() ?: 5
            coordOffsetY = settingsMap["coordOffsetY"]?.toIntOrNull() ?: 4
            minimapOffsetX = settingsMap["minimapOffsetX"]?.toIntOrNull() ?: 10
            minimapOffsetY = settingsMap["minimapOffsetY"]?.toIntOrNull() ?: 10
            minimapSize = settingsMap["minimapSize"]?.toIntOrNull() ?: 128
            // An unknown name makes valueOf throw, and the catch below leaves this field and
            // enableDefaultCaveMode at their previous values while the fields above keep their
            // newly loaded values.
            verticalSliceMode = VerticalSliceMode.valueOf(settingsMap["verticalSliceMode"] ?: "OFF")
            enableDefaultCaveMode = settingsMap["enableDefaultCaveMode"]?.toBoolean() ?: true
        } catch (e: Exception) {
            Minimap2Mod.LOGGER.error("Could not load settings", e)
        }
    }
}
