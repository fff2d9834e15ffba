/*
 * Keeps an in-memory waypoint list and mirrors it to a text file in the game directory's config
 * folder. Every add or remove rewrites the whole file, and loading replaces the list with what the
 * file holds. The path is resolved on first use, so the Minecraft instance must exist before any
 * save or load.
 */
package me.lantezo.minimap2.core

import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import me.lantezo.minimap2.Minimap2Mod
import net.minecraft.client.Minecraft
import net.minecraft.core.BlockPos

object WaypointManager {
    private val list = ArrayList<Waypoint>()

    /**
     * This read-only view shares the backing list, so it reflects every later add, remove or load.
     */
    val waypoints: List<Waypoint> = list

    private val configFile: Path by lazy {
        Paths.get(
            Minecraft.getInstance().gameDirectory.absolutePath,
            "config", "minimap2", "waypoints.txt"
        )
    }

    fun addWaypoint(waypoint: Waypoint) {
        list.add(waypoint)
        saveWaypoints()
    }

    fun removeWaypoint(waypoint: Waypoint) {
        // Removes only the first waypoint equal by name, position and color, and saves even when
        // none matched.
        list.remove(waypoint)
        saveWaypoints()
    }

    fun saveWaypoints() {
        try {
            Files.createDirectories(configFile.parent)
            // One waypoint per line: name,x,y,z,color
            val lines = list.map {
                "${it.name},${it.pos.x},${it.pos.y},${it.pos.z},${it.color}"
            }
            Files.write(configFile, lines, Charsets.UTF_8)
        } catch (e: IOException) {
            Minimap2Mod.LOGGER.error("Could not save waypoints", e)
        }
    }

    fun loadWaypoints() {
        // A missing file leaves the current list untouched.
        if (!Files.exists(configFile)) return

        try {
            // The list is cleared before reading, so a failed read leaves it empty or partly
            // filled.
            list.clear()
            Files.readAllLines(configFile, Charsets.UTF_8).forEach { line ->
                // Only the last four commas split, so a name may contain commas.
                val parts = line.split(Regex(",(?=[^,]*(,[^,]*){0,3}$)"))
                // A line with another number of parts, or a part that is no number, is skipped.
                if (parts.size == 5 && parts.drop(1).all { it.toIntOrNull() != null }) {
                    // For the line "a,b,1,2,3,4", the name is "a,b", the position is (1,2,3) and
                    // the color is 4.
                    list.add(Waypoint(
                        parts[0],
                        BlockPos(parts[1].toInt(), parts[2].toInt(), parts[3].toInt()),
                        parts[4].toInt()
                    ))
                }
            }
        } catch (e: Exception) {
            Minimap2Mod.LOGGER.error("Could not load waypoints", e)
        }
    }
}
