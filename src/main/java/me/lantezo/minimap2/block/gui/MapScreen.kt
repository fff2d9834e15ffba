/*
 * Full-screen map centred on the player. Each frame draws every discovered chunk in view, one
 * pixel per block, using the loaded level's surface map colours, then a 16-block grid and waypoint
 * markers, all in block coordinates under a pan and zoom transform. Left-drag moves offsetX and
 * offsetY, scrolling scales zoom, and a second click within 500 ms opens WaypointEditScreen for a
 * waypoint at the clicked block. The view state belongs to this instance, so child screens opened
 * with this as parent come back to the same view.
 */
package me.lantezo.minimap2.block.gui

import me.lantezo.minimap2.core.Keybindings
import me.lantezo.minimap2.core.MapDataManager
import me.lantezo.minimap2.core.Waypoint
import me.lantezo.minimap2.core.WaypointManager

import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.components.Button
import net.minecraft.client.gui.screens.Screen
import net.minecraft.core.BlockPos
import net.minecraft.network.chat.Component
import net.minecraft.world.level.ChunkPos
import net.minecraft.world.level.levelgen.Heightmap

import org.lwjgl.glfw.GLFW
import kotlin.math.floor

class MapScreen : Screen(Component.literal("Full Map")) {

    /**
     * Pan offset in screen pixels, applied before the zoom scale, so zooming never changes how far
     * the map has been dragged.
     */
    private var offsetX = 0.0
    private var offsetY = 0.0
    /**
     * Screen pixels per block; mouseScrolled keeps it between 0.1 and 64.
     */
    private var zoom = 1.0
    /**
     * Millisecond time of the last click that did not complete a double click; mouseClicked
     * compares new clicks against it.
     */
    private var lastClickTime = 0L

    override fun init() {
        var yPos = 10

        addRenderableWidget(Button.builder(Component.literal("Waypoints")) {
            minecraft?.setScreen(WaypointListScreen(this))
        }.pos(10, yPos).size(100, 20).build())
        yPos += 25

        addRenderableWidget(Button.builder(Component.literal("Settings")) {
            minecraft?.setScreen(SettingsScreen(this))
        }.pos(10, yPos).size(100, 20).build())

        yPos = height - 60

        addRenderableWidget(Button.builder(Component.literal("Creator")) {
            minecraft?.setScreen(InfoScreen(this, "Creator", listOf(
                "This mod was created by Alex Example, also known as @example_user or Sample.",
                "A passionate developer exploring the world of game modification."
            )))
        }.pos(10, yPos).size(100, 20).build())
        yPos += 25

        addRenderableWidget(Button.builder(Component.literal("Special Thanks")) {
            minecraft?.setScreen(InfoScreen(this, "Special Thanks", listOf(
                "A huge thank you to my good buddy Jordan Sample (Jay) for the inspiration and support!",
                "He is currently developing an impressive AI Chatbot. You can check out a preview at: chatbot-preview.example (BETA)"
            )))
        }.pos(10, yPos).size(100, 20).build())
    }

    // Screen.render would draw the background over this screen's drawing; render draws it first.
    override fun renderBackground(guiGraphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) {}

    override fun render(guiGraphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) {
        super.renderBackground(guiGraphics, mouseX, mouseY, partialTick)
        val minecraft = minecraft!!
        val player = minecraft.player!!
        val level = minecraft.level!!

        val poseStack = guiGraphics.pose()
        // Transform order: move the origin to the screen centre plus the pan, scale by zoom, then
        // shift so the player's block sits at the origin. A block at x is drawn at centre +
        // offsetX + (x - playerX) * zoom.
        poseStack.pushPose()

        poseStack.translate(width / 2.0 + offsetX, height / 2.0 + offsetY, 0.0)
        poseStack.scale(zoom.toFloat(), zoom.toFloat(), 1f)
        val playerBlockPos = player.onPos
        poseStack.translate(-playerBlockPos.x.toDouble(), -playerBlockPos.z.toDouble(), 0.0)

        // These bounds invert that transform at the screen edges. Example: width 400, offsetX 0,
        // zoom 2 and player x 100 give viewLeft 0 and viewRight 200.
        val viewLeft = (playerBlockPos.x + (-width / 2.0 - offsetX) / zoom).toInt()
        val viewTop = (playerBlockPos.z + (-height / 2.0 - offsetY) / zoom).toInt()
        val viewRight = (playerBlockPos.x + (width / 2.0 - offsetX) / zoom).toInt()
        val viewBottom = (playerBlockPos.z + (height / 2.0 - offsetY) / zoom).toInt()

        // Render discovered chunks with correct block color
        MapDataManager.discoveredChunks.forEach { chunkPos: ChunkPos ->
            val chunkX = chunkPos.minBlockX
            val chunkZ = chunkPos.minBlockZ
            // A chunk is drawn if any part of it overlaps the view. Each of its 256 blocks then
            // costs a heightmap lookup and a block state read on every frame.
            if (chunkX + 16 >= viewLeft && chunkX <= viewRight && chunkZ + 16 >= viewTop && chunkZ <= viewBottom) {
                for (dx in 0..15) {
                    for (dz in 0..15) {
                        val blockX = chunkX + dx
                        val blockZ = chunkZ + dz
                        val topY = level.getHeight(Heightmap.Types.WORLD_SURFACE, blockX, blockZ)
                        // Check the block *below* the air at the top position
                        val topBlockPos = BlockPos(blockX, topY - 1, blockZ)

                        // Get the block state and then its map color
                        val mapColor = level.getBlockState(topBlockPos).getMapColor(level, topBlockPos)

                        // Use the "col" field on the MapColor object. If it exists, draw the pixel.
                        val color = mapColor?.col ?: 0
                        if (color != 0) { // Don't draw transparent/black pixels
                            // Alpha is forced to opaque because map colours carry only RGB. Each
                            // block fills one unit square, which the scale turns into zoom pixels.
                            guiGraphics.fill(blockX, blockZ, blockX + 1, blockZ + 1, 0xFF000000.toInt() or color)
                        }
                    }
                }
            }
        }

        // Render grid
        val gridColor = 0x20FFFFFF
        val gridSize = 16
        // Integer division rounds toward zero to a multiple of 16: viewLeft 37 gives 32, and -20
        // gives -16.
        val gridStartX = (viewLeft / gridSize) * gridSize
        val gridStartZ = (viewTop / gridSize) * gridSize
        for (x in gridStartX until viewRight step gridSize) guiGraphics.vLine(x, viewTop, viewBottom, gridColor)
        for (z in gridStartZ until viewBottom step gridSize) guiGraphics.hLine(viewLeft, viewRight, z, gridColor)

        // Render waypoints ON TOP
        WaypointManager.waypoints.forEach { waypoint: Waypoint ->
            guiGraphics.fill(waypoint.pos.x - 1, waypoint.pos.z - 1, waypoint.pos.x + 2, waypoint.pos.z + 2, waypoint.color or 0xFF000000.toInt())
        }

        // The pose is popped before super.render, so the buttons draw in plain screen coordinates.
        poseStack.popPose()
        super.render(guiGraphics, mouseX, mouseY, partialTick)
    }

    override fun mouseClicked(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // A click consumed by a button never counts toward a double click.
        if (super.mouseClicked(mouseX, mouseY, button)) return true
        val now = System.currentTimeMillis()
        if (now - lastClickTime < 500) {
            val player = minecraft!!.player!!
            // This inverts the map transform, rounding down to the clicked block. The new waypoint
            // takes the player's current block Y.
            val mx = floor(((mouseX - width / 2.0 - offsetX) / zoom) + player.onPos.x)
            val mz = floor(((mouseY - height / 2.0 - offsetY) / zoom) + player.onPos.z)
            // The waypoint is only handed to WaypointEditScreen, with this screen as parent;
            // nothing is added to WaypointManager here.
            minecraft?.setScreen(WaypointEditScreen(this, Waypoint("New Waypoint", BlockPos(mx.toInt(), player.blockPosition().y, mz.toInt()), 0xFFFFFF)))
            return true
        }
        lastClickTime = now
        return false
    }
    override fun mouseDragged(mouseX: Double, mouseY: Double, button: Int, dragX: Double, dragY: Double): Boolean {
        // Drags move the map by the raw mouse delta in screen pixels, so panning speed does not
        // depend on zoom.
        if (button == 0) { offsetX += dragX; offsetY += dragY; return true }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY)
    }
    override fun mouseScrolled(mouseX: Double, mouseY: Double, scrollX: Double, scrollY: Double): Boolean {
        val zoomStep = 1.1
        // Each notch multiplies or divides zoom by 1.1, and a scrollY of zero counts as zooming
        // out. Example: two notches up from 1.0 give 1.21.
        if (scrollY > 0) zoom *= zoomStep else zoom /= zoomStep
        zoom = zoom.coerceIn(0.1, 64.0)
        return true
    }
    override fun keyPressed(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Both the openMapControls binding and Escape close the map through onClose.
        if (Keybindings.openMapControls.matches(keyCode, scanCode) || keyCode == GLFW.GLFW_KEY_ESCAPE) {
            onClose()
            return true
        }
        return super.keyPressed(keyCode, scanCode, modifiers)
    }
    override fun isPauseScreen() = false
}
