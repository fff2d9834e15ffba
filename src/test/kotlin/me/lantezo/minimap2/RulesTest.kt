/*
 * Checks the mod's finer rules with the same Game harness. The rules covered are which layer each
 * vertical slice mode draws, the three entity filters, and waypoint pinning at the minimap rim.
 * The rest cover zoom limits and where a double-click puts a waypoint, when key presses take
 * effect, the TP permission check, and how the three config files handle bad or missing input. As
 * in JobsTest, expected pixels sit around the default minimap centre (353, 74) at one block per
 * GUI pixel, so a block at x 10 is read at x 363.
 */
package me.lantezo.minimap2

import me.lantezo.minimap2.Game.file
import me.lantezo.minimap2.Game.frame
import me.lantezo.minimap2.Game.minecraft
import me.lantezo.minimap2.Game.play
import me.lantezo.minimap2.Game.player
import me.lantezo.minimap2.Game.screen
import me.lantezo.minimap2.Game.start
import me.lantezo.minimap2.block.gui.MapScreen
import me.lantezo.minimap2.block.gui.MinimapOverlay
import me.lantezo.minimap2.core.MapDataManager
import me.lantezo.minimap2.core.SettingsManager
import me.lantezo.minimap2.core.VerticalSliceMode
import me.lantezo.minimap2.core.VerticalSliceMode.ALL
import me.lantezo.minimap2.core.VerticalSliceMode.CAVES
import me.lantezo.minimap2.core.VerticalSliceMode.OFF
import me.lantezo.minimap2.core.VerticalSliceMode.SURFACE
import me.lantezo.minimap2.core.Waypoint
import me.lantezo.minimap2.core.WaypointManager
import net.minecraft.core.BlockPos
import net.minecraft.world.level.ChunkPos
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class RulesTest {
    @Test
    fun `vertical slice layers`() {
        // Gold goes below the player's usual y 64 and sand above it, both in the column x 10 that
        // colour() reads.
        start("block 10 50 0 gold_block", "block 10 70 0 sand")
        val gold = 0xFFFAEE4D.toInt(); val sand = 0xFFF7E9A3.toInt(); val stone = 0xFF707070.toInt()
        // Moves the player to height y and sets both settings before rendering, so each call sees
        // only its own mode.
        fun colour(y: Double, mode: VerticalSliceMode, caveMode: Boolean = true): Int {
            play("player 0.5 $y 0.5")
            SettingsManager.verticalSliceMode = mode; SettingsManager.enableDefaultCaveMode = caveMode
            return frame().first(363, 74)
        }
        // From y 35 the gold at 50 and the sand at 70 are both above; OFF shows gold with cave
        // mode on and the top sand with it off.
        assertEquals(gold, colour(35.0, OFF))
        assertEquals(sand, colour(35.0, OFF, caveMode = false))
        assertEquals(stone, colour(35.0, CAVES))
        assertEquals(gold, colour(35.0, SURFACE))
        assertEquals(sand, colour(64.0, OFF))
        assertEquals(sand, colour(64.0, CAVES))
        // At y 64, SURFACE and ALL show the grass under the player while OFF and CAVES still show
        // the sand.
        assertEquals(GRASS, colour(64.0, SURFACE))
        assertEquals(GRASS, colour(64.0, ALL))
        // At y 100, above the sand, ALL draws black.
        assertEquals(0xFF000000.toInt(), colour(100.0, ALL))
    }

    @Test
    fun `entity dots follow the three show settings`() {
        start("spawn hostile 10.5 64 0.5", "spawn passive -9.5 64 0.5", "spawn player Alex 0.5 64 20.5")
        SettingsManager.showHostileMobs = false; SettingsManager.showPassiveMobs = false; SettingsManager.showPlayers = false
        val (pixel, texts) = frame()
        // Hostile at x 10.5, passive at x -9.5 and Alex at z 20.5 all leave grass when hidden.
        assertEquals(listOf(GRASS, GRASS, GRASS), listOf(pixel(363, 74), pixel(343, 74), pixel(353, 94)))
        assertFalse("Alex" in texts)
        SettingsManager.showHostileMobs = true; SettingsManager.showPassiveMobs = true; SettingsManager.showPlayers = true
        val (shown, shownTexts) = frame()
        // -1 is 0xFFFFFFFF, the same white as the player dot in JobsTest.
        assertEquals(listOf(0xFFFF0000.toInt(), 0xFFCCCCCC.toInt(), -1), listOf(shown(363, 74), shown(343, 74), shown(353, 94)))
        assertTrue("Alex" in shownTexts)
    }

    @Test
    fun `a waypoint out of range is pinned inside the rim`() {
        start()
        WaypointManager.addWaypoint(Waypoint("far", BlockPos(1000, 64, 0), 0xFF5555))
        val (pixel, _) = frame()
        // x 1000 is far past the rim, so the dot is held 60 pixels right of the centre, at 413,
        // and the pixel 4 to its left is still grass.
        assertEquals(RED, pixel(413, 74))
        assertEquals(GRASS, pixel(409, 74))
    }

    @Test
    fun `zoom stays within 0_1 and 64 and a double-click's waypoint takes the spot and the player's Y`() {
        // The map's centre is (213.5, 120) on the 427-wide GUI. At the lowest zoom of 0.1, the
        // click 100 pixels right lands 1000 blocks east, and y 70.3 gives Y 70.
        start("player 0.5 70.3 0.5", "key J", "scroll 100 100 -100", "click 313.5 120", "click 313.5 120", "button Save")
        minecraft.setScreen(MapScreen())
        // 200 notches up stop at zoom 64; the click 64 pixels right and 64 down then lands 1 block
        // east and 1 south.
        play("scroll 100 100 200", "click 277.5 184", "click 277.5 184", "button Save")
        assertEquals(listOf(BlockPos(1000, 70, 0), BlockPos(1, 70, 1)), WaypointManager.waypoints.map { it.pos })
    }

    @Test
    fun `a key press is ignored while a screen is open or no world is loaded`() {
        start()
        val level = minecraft.level
        minecraft.level = null
        // No screen is open, so the stub's keyPress counts the click on M's mapping, but with no
        // level the mod does nothing.
        play("key M")
        assertTrue(MinimapOverlay.isVisible)
        minecraft.level = level
        minecraft.setScreen(MapScreen())
        // With a screen open the stub sends the key to the screen instead of the mappings yet
        // still posts InputEvent.Key, and the mod still ignores it.
        play("key A")
        assertTrue(MinimapOverlay.isVisible)
        // The click of M is still held; it comes through once nothing blocks it.
        minecraft.setScreen(null)
        // Any key that posts InputEvent.Key lets the mod consume M's pending click, so pressing A
        // hides the minimap.
        play("key A")
        assertFalse(MinimapOverlay.isVisible)
    }

    @Test
    fun `TP is refused below permission level 2`() {
        start("op 1")
        WaypointManager.addWaypoint(Waypoint("home", BlockPos(0, 64, 0), 0xFF5555))
        play("key J", "button Waypoints", "button TP")
        // The refusal is a message to the player; no command is sent and the list stays open.
        assertEquals(listOf("Nuh Uh! You can only tp to a waypoint with operator."), player.messages)
        assertTrue(player.connection.sent.isEmpty())
        assertEquals("WaypointListScreen", screen())
    }

    @Test
    fun `settings text that is no number falls back to 0 for offsets and 128 for the size`() {
        // An x is typed after the X offset field's text, and the size field loses three characters
        // before big is typed, so neither field holds a number.
        start("key J", "button Settings", "click 120 155", "type x", "click 120 185", "key BACKSPACE 3", "type big", "button Save and Back")
        assertEquals(0, SettingsManager.minimapOffsetX)
        // 128 here is the fallback, not any text typed.
        assertEquals(128, SettingsManager.minimapSize)
        assertTrue("minimapOffsetX=0" in file("settings.txt").readLines())
    }

    @Test
    fun `an unknown slice mode in settings_txt stops the load at that line`() {
        start()
        SettingsManager.verticalSliceMode = ALL
        // showPlayers=yes reads as false, the BOGUS line stops the load, and the cave mode line
        // after it is never reached.
        file("settings.txt").writeText("minimapSize=100\nshowPlayers=yes\nverticalSliceMode=BOGUS\nenableDefaultCaveMode=false")
        SettingsManager.loadSettings()
        assertEquals(100, SettingsManager.minimapSize)
        assertFalse(SettingsManager.showPlayers)
        // ALL, set just before the load, survives because the bad line is never applied.
        assertEquals(ALL, SettingsManager.verticalSliceMode)
        assertTrue(SettingsManager.enableDefaultCaveMode)
    }

    @Test
    fun `waypoints_txt loading keeps names with commas, skips a bad number and keeps the list without a file`() {
        start()
        // The last four fields are taken as numbers, so a,b keeps its comma. bad fails on x and
        // 1,2,3,4 has one field too few, yet late still loads after both.
        file("waypoints.txt").writeText("a,b,1,2,3,4\nok,1,2,3,4\nbad,x,2,3,4\n1,2,3,4\nlate,1,2,3,4")
        WaypointManager.loadWaypoints()
        assertEquals(listOf("a,b", "ok", "late"), WaypointManager.waypoints.map { it.name })
        file("waypoints.txt").delete()
        // With no file, loading leaves the list as it was.
        WaypointManager.loadWaypoints()
        assertEquals(listOf("a,b", "ok", "late"), WaypointManager.waypoints.map { it.name })
    }

    @Test
    fun `mapdata_txt loading skips bad lines`() {
        start()
        // 3 has one field and x,3 a non-number; both are skipped and the line after still loads.
        file("mapdata.txt").writeText("1,2\n3\nx,3\n4,5")
        MapDataManager.loadDiscoveredChunks()
        assertEquals(setOf(ChunkPos(1, 2), ChunkPos(4, 5)), MapDataManager.discoveredChunks)
    }

    @Test
    fun `mapdata_txt is rewritten only when a chunk is new`() {
        // -2000 is chunk -125, so the first 20 ticks discover chunks -127 to -123 on both axes.
        start("player -2000 64 -2000", "tick 20")
        file("mapdata.txt").delete()
        // The same 25 chunks again, none new, so the deleted file is not written back.
        play("tick 20")
        assertFalse(file("mapdata.txt").exists())
        // x -2016 is chunk -126, which adds column -128, so the file is rewritten and holds
        // -128,-125.
        play("player -2016 64 -2000", "tick 20")
        assertTrue("-128,-125" in file("mapdata.txt").readLines())
    }
}
