package me.lantezo.minimap2

import launcher.enterWorld
import launcher.play
import launcher.startGame
import me.lantezo.minimap2.block.gui.MinimapOverlay
import me.lantezo.minimap2.block.gui.WaypointArrowOverlay
import me.lantezo.minimap2.core.SettingsManager
import me.lantezo.minimap2.core.WaypointManager
import java.io.File
import java.nio.file.Files

/** The game started once for the whole run, in one temporary game directory (the managers read it once). */
object Game {
    val directory: File = Files.createTempDirectory("minimap2").toFile()
    val minecraft = startGame(directory)
    val player get() = minecraft.player!!

    fun file(name: String) = File(directory, "config/minimap2/$name").apply { parentFile.mkdirs() }

    /** No screen, a new world, default settings, no waypoints, minimap shown and arrows hidden; then the commands. */
    fun start(vararg commands: String) {
        minecraft.setScreen(null)
        enterWorld(minecraft)
        file("settings.txt").writeText("")
        SettingsManager.loadSettings()
        file("waypoints.txt").writeText("")
        WaypointManager.loadWaypoints()
        MinimapOverlay.isVisible = true
        WaypointArrowOverlay.isVisible = false
        play(*commands)
    }

    fun play(vararg commands: String) = commands.forEach { play(minecraft, it) }

    /** The colour at a GUI pixel of a new frame, and the strings drawn in it. */
    fun frame(): Pair<(Int, Int) -> Int, List<String>> = minecraft.renderFrame().let { (image, texts) -> { x: Int, y: Int -> image.getRGB(x * 2, y * 2) } to texts }

    fun screen() = minecraft.screen?.javaClass?.simpleName
}
