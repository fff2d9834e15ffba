/*
 * Drives the mod end to end through the shared Game harness. Each test calls start to reset the
 * world, settings, waypoints and overlays, then replays scripted input. It then checks one of four
 * things: manager state, the files under config/minimap2, the open screen's class name, or the
 * colours and strings of a rendered frame. Pixel positions are GUI units on the 427 by 240 GUI,
 * which is the stub's 854 by 480 window at scale 2. The expected positions assume one block per
 * GUI pixel around the map's centre. The Game and the managers are single objects shared by every
 * test, so start is what keeps one test's state out of the next.
 */
package me.lantezo.minimap2

import me.lantezo.minimap2.Game.file
import me.lantezo.minimap2.Game.frame
import me.lantezo.minimap2.Game.play
import me.lantezo.minimap2.Game.player
import me.lantezo.minimap2.Game.screen
import me.lantezo.minimap2.Game.start
import me.lantezo.minimap2.block.gui.MinimapOverlay
import me.lantezo.minimap2.block.gui.WaypointArrowOverlay
import me.lantezo.minimap2.core.MapDataManager
import me.lantezo.minimap2.core.SettingsManager
import me.lantezo.minimap2.core.VerticalSliceMode
import me.lantezo.minimap2.core.Waypoint
import me.lantezo.minimap2.core.WaypointManager
import net.minecraft.core.BlockPos
import net.minecraft.world.level.ChunkPos
import net.neoforged.bus.api.BusBuilder
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * The stub client's frame fill, so it marks any GUI pixel the mod left undrawn.
 */
const val SKY = 0xFF78A7FF.toInt()
const val GRASS = 0xFF7FB238.toInt()
/**
 * The waypoint colour 0xFF5555 used throughout, with a full alpha byte as read back from the
 * image.
 */
const val RED = 0xFFFF5555.toInt()
/** The sky under one screen background. */
const val DIMMED = 0xFF2A354B.toInt()

class JobsTest {
    @Test
    fun `J1 client setup reads settings, waypoints and chunks`() {
        // start() resets to empty config files; the files written next are read only when the
        // setup event below is posted.
        start()
        file("settings.txt").writeText("minimapSize=90\nverticalSliceMode=CAVES")
        file("waypoints.txt").writeText("home,1,64,2,16733525")
        file("mapdata.txt").writeText("7,8")
        // A fresh bus carries only this new Minimap2Mod's listeners, so the setup event below
        // reaches none of those registered at startup.
        val modBus = BusBuilder.builder().build()
        Minimap2Mod(modBus)
        modBus.post(FMLClientSetupEvent())
        assertEquals(90, SettingsManager.minimapSize)
        assertEquals(VerticalSliceMode.CAVES, SettingsManager.verticalSliceMode)
        // 16733525 in the file is 0xFF5555, the colour the loaded waypoint must carry.
        assertEquals(listOf(Waypoint("home", BlockPos(1, 64, 2), 0xFF5555)), WaypointManager.waypoints)
        assertTrue(MapDataManager.isChunkDiscovered(ChunkPos(7, 8)))
    }

    @Test
    fun `J3 M toggles the minimap`() {
        start("key M")
        assertFalse(MinimapOverlay.isVisible)
        // (353, 74) is the default minimap's centre (RulesTest reads x 10 and x -9.5 at 10 pixels
        // either side of it); hidden, it shows sky.
        assertEquals(SKY, frame().first(353, 74))
        play("key M")
        assertTrue(MinimapOverlay.isVisible)
    }

    @Test
    fun `J4 Q toggles the waypoint arrows`() {
        start("key Q")
        assertTrue(WaypointArrowOverlay.isVisible)
        play("key Q")
        assertFalse(WaypointArrowOverlay.isVisible)
    }

    @Test
    fun `J5 J opens the full map, J or Escape closes it`() {
        start("key J")
        assertEquals("MapScreen", screen())
        play("key J")
        assertEquals(null, screen())
        // Escape closes the map just as a second J does.
        play("key J", "key ESCAPE")
        assertEquals(null, screen())
    }

    @Test
    fun `J6 the minimap at the settings' size and offsets`() {
        start("spawn hostile -9.5 64 -9.5", "spawn passive -9.5 64 10.5", "spawn player Alex 10.5 64 10.5")
        WaypointManager.addWaypoint(Waypoint("home", BlockPos(0, 64, -10), 0xFF5555))
        SettingsManager.minimapSize = 64; SettingsManager.minimapOffsetX = 20; SettingsManager.minimapOffsetY = 30
        val (pixel, texts) = frame()
        // centre (375, 62), radius 32
        assertEquals(0xFF55FF55.toInt(), pixel(375, 62))
        assertEquals(GRASS, pixel(360, 62))
        // (344, 31) is 31 left and 31 up, about 44 pixels from the centre, so it lies outside the
        // round map and stays sky.
        assertEquals(SKY, pixel(344, 31))
        // Each entity is 10 blocks from the player on both axes, so its dot is 10 pixels off the
        // centre: hostile at (365, 52), passive at (365, 72), Alex at (385, 72); +X is right and
        // +Z is down.
        assertEquals(0xFFFF0000.toInt(), pixel(365, 52))
        assertEquals(0xFFCCCCCC.toInt(), pixel(365, 72))
        assertEquals(0xFFFFFFFF.toInt(), pixel(385, 72))
        // The waypoint at z -10 is drawn 10 pixels above the centre.
        assertEquals(RED, pixel(375, 52))
        // Only the player's name and the position (0.5, 64, 0.5) rounded down are drawn as text.
        assertEquals(listOf("Alex", "X: 0, Y: 64, Z: 0"), texts)
    }

    @Test
    fun `J7 the arrow ring points to each waypoint from the look direction`() {
        start("key Q")
        WaypointManager.addWaypoint(Waypoint("east", BlockPos(20, 64, 0), 0xFF5555))
        // Facing +Z, east is on the left.
        val (pixel, texts) = frame()
        assertEquals(RED, pixel(133, 122))
        assertNotEquals(SKY, pixel(213, 200))
        assertTrue("east [20m]" in texts)
        // Yaw -90 faces +X, so east is straight ahead and its arrow moves to the top of the ring,
        // at x 213, the GUI's middle column.
        play("player 0.5 64 0.5 -90 0")
        assertEquals(RED, frame().first(213, 42))
    }

    @Test
    fun `J8 looking at a waypoint's block shows its label`() {
        start("block 0 65 5 gold_block", "tick 1")
        WaypointManager.addWaypoint(Waypoint("home", BlockPos(0, 65, 5), 0xFF5555))
        // The waypoint was added after the first tick, and no label shows until a tick runs with
        // it present, so the looked-at target is found during ticks, not frames.
        assertFalse(frame().second.any { it.startsWith("H:") })
        play("tick 1")
        assertTrue("H: home (4m)" in frame().second)
        // Yaw 180 faces -Z, away from the block.
        play("player 0.5 64 0.5 180 0", "tick 1")
        assertFalse(frame().second.any { it.startsWith("H:") })
        WaypointManager.addWaypoint(Waypoint("", BlockPos(0, 65, -4), 0xFF5555))
        play("block 0 65 -4 gold_block", "tick 1")
        // With an empty name the label loses both its leading letter and the name, leaving ':
        // (3m)'.
        assertTrue(":  (3m)" in frame().second)
    }

    @Test
    fun `J9 every 20 ticks the 5x5 chunks around the player are discovered and saved`() {
        // x 1000 is chunk 62 (1000 / 16 = 62.5, rounded down); 19 ticks are one short of the
        // 20-tick interval.
        start("player 1000 64 1000", "tick 19")
        assertFalse(MapDataManager.isChunkDiscovered(ChunkPos(62, 62)))
        play("tick 1")
        val saved = file("mapdata.txt").readLines()
        // The 5x5 square spans chunks 60 to 64 on each axis, and each of these chunks is also a
        // line of mapdata.txt.
        for (x in 60..64) for (z in 60..64) assertTrue(MapDataManager.isChunkDiscovered(ChunkPos(x, z)) && "$x,$z" in saved)
        assertFalse(MapDataManager.isChunkDiscovered(ChunkPos(65, 62)))
    }

    @Test
    fun `J10 the full map draws chunks, grid and waypoints, pans and opens a new waypoint on double-click`() {
        // tick 20 discovers the chunks around the spawn, which the map draws as grass; farther
        // chunks stay undrawn.
        start("tick 20", "key J")
        WaypointManager.addWaypoint(Waypoint("home", BlockPos(5, 64, 0), 0xFF5555))
        val (pixel, _) = frame()
        assertEquals(GRASS, pixel(200, 130))
        assertNotEquals(GRASS, pixel(300, 120))
        // Neighbouring pixels differ where a grid line crosses.
        assertNotEquals(pixel(235, 130), pixel(230, 130))
        // (218, 120) is 5 pixels right of the map's centre (213, 120), matching the waypoint at x
        // 5.
        assertEquals(RED, pixel(218, 120))
        // Dragging 20 to the right moves every drawn point 20 pixels with it.
        play("drag 300 120 20 0")
        assertEquals(RED, frame().first(238, 120))
        // The stub's drag begins with a click at (300, 120); the pause keeps that click from
        // counting toward a double-click with the next one.
        Thread.sleep(600)
        play("click 300 200")
        // A single click opens nothing.
        assertEquals("MapScreen", screen())
        play("click 300 200")
        assertEquals("WaypointEditScreen", screen())
    }

    @Test
    fun `J11 info screens over the dimmed map`() {
        start("key J", "button Creator")
        assertEquals("InfoScreen", screen())
        val (pixel, texts) = frame()
        // The map shows through the info screen's own dimming only.
        assertEquals(0xFF3F591C.toInt(), pixel(200, 130))
        // The map screen's buttons and the info text are drawn in the same frame.
        assertTrue("Waypoints" in texts && "Creator" in texts && "@example_user or Sample." in texts)
        // Escape returns to the map, not to the game.
        play("key ESCAPE")
        assertEquals("MapScreen", screen())
    }

    @Test
    fun `J12 the waypoint list`() {
        start("player 3.7 64 -2.2")
        WaypointManager.addWaypoint(Waypoint("home", BlockPos(0, 64, 0), 0xFF5555))
        play("key J", "button Waypoints")
        val (pixel, texts) = frame()
        // The list shows each waypoint as its name and block coordinates.
        assertTrue("home [0, 64, 0]" in texts)
        // The corner shows the sky under a single background, even though the map screen lies
        // beneath the list.
        assertEquals(DIMMED, pixel(2, 235))
        play("button Create New", "button Save")
        // A new waypoint starts at the player's block, (3.7, 64, -2.2) rounded down to (3, 64,
        // -3). It is white, named New Waypoint, and appended after home.
        assertEquals(Waypoint("New Waypoint", BlockPos(3, 64, -3), 0xFFFFFF), WaypointManager.waypoints[1])
        // op 2 grants the level TP needs; TP sends the command and leaves the list for the map.
        play("op 2", "button TP")
        assertEquals("MapScreen", screen())
        play("button Waypoints", "button Chat")
        // Both buttons act on home, and sent holds the command and the chat line in the order the
        // buttons were pressed.
        assertEquals(listOf("command: tp 0 64 0", "chat: [Minimap] Waypoint: home at 0, 64, 0"), player.connection.sent)
        play("button Waypoints", "button X")
        assertEquals("ConfirmationScreen", screen())
        assertEquals(DIMMED, frame().first(2, 235))
        // No keeps both waypoints and returns to the list, where X is found again below.
        play("button No")
        assertEquals(2, WaypointManager.waypoints.size)
        play("button X", "button Yes")
        assertEquals("WaypointListScreen", screen())
        assertEquals(listOf("New Waypoint"), WaypointManager.waypoints.map { it.name })
        // Deleting rewrites waypoints.txt at once; 16777215 is 0xFFFFFF.
        assertEquals(listOf("New Waypoint,3,64,-3,16777215"), file("waypoints.txt").readLines())
        play("button Back")
        assertEquals("MapScreen", screen())
    }

    @Test
    fun `J13 the waypoint editor`() {
        // Backspace 12 clears the 12 characters of New Waypoint before base is typed. The click at
        // (203, 80) changes the colour from the white default, as the saved value below shows.
        start("key J", "button Waypoints", "button Create New", "click 213 50", "key BACKSPACE 12", "type base", "click 203 80")
        // Nothing is stored until Save.
        assertTrue(WaypointManager.waypoints.isEmpty())
        assertEquals(DIMMED, frame().first(2, 235))
        play("button Save")
        assertEquals(listOf("base,0,64,0,15858316"), file("waypoints.txt").readLines())
        // Edit reopens the saved waypoint and typing appends, so base becomes base2.
        play("button Edit", "click 213 50", "type 2", "button Save")
        assertEquals(listOf("base2,0,64,0,15858316"), file("waypoints.txt").readLines())
        // Cancel leaves the stored name as it was and returns to the list.
        play("button Edit", "click 213 50", "type 3", "button Cancel")
        assertEquals("WaypointListScreen", screen())
        assertEquals(listOf("base2"), WaypointManager.waypoints.map { it.name })
    }

    @Test
    fun `J14 settings are saved by Save and Back only`() {
        start("key J", "button Settings")
        assertEquals(DIMMED, frame().first(2, 235))
        // The click at (120, 125) focuses the X offset field; one Backspace and then 7 leave 7 in
        // it.
        play("button Show Passive Mobs: ON", "button Vertical Slice: OFF", "click 120 125", "key BACKSPACE", "type 7", "button Save and Back")
        assertEquals("MapScreen", screen())
        val saved = file("settings.txt").readLines()
        assertTrue("showPassiveMobs=false" in saved && "verticalSliceMode=CAVES" in saved && "coordOffsetX=7" in saved)
        // Escape leaves the settings screen without writing, so the Show Players change never
        // reaches the file.
        play("button Settings", "button Show Players: ON", "key ESCAPE")
        assertEquals("MapScreen", screen())
        assertEquals(saved, file("settings.txt").readLines())
    }
}
