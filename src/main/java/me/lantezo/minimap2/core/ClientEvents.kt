/*
 * Handles the minimap's client-side key presses, HUD drawing and per-tick player updates. Key
 * presses toggle the overlays or open the map screen. Each player tick can add nearby chunks
 * through MapDataManager, and it also rebuilds the label for a waypoint the player is looking at.
 * The render handler then draws both overlays and that label. hoveredWaypointInfo is the only
 * state shared between the handlers: the tick handler writes it and the render handler only reads
 * it.
 */
package me.lantezo.minimap2.core

import me.lantezo.minimap2.block.gui.MapScreen
import me.lantezo.minimap2.block.gui.MinimapOverlay
import me.lantezo.minimap2.block.gui.WaypointArrowOverlay
import net.minecraft.client.Minecraft
import net.minecraft.world.phys.BlockHitResult
import net.neoforged.bus.api.SubscribeEvent
import net.neoforged.neoforge.client.event.InputEvent
import net.neoforged.neoforge.client.event.RenderGuiEvent
import net.neoforged.neoforge.event.tick.PlayerTickEvent

object ClientEvents {

    @SubscribeEvent
    fun onKeyInput(event: InputEvent.Key) {
        val minecraft = Minecraft.getInstance()

        // Ignore keybindings while a screen is open or no world is loaded
        if (minecraft.screen != null || minecraft.level == null) {
            return
        }

        // Each consumeClick call uses up one queued press, and the three bindings are checked
        // separately, so more than one action can run in the same event.
        if (Keybindings.showMap.consumeClick()) {
            MinimapOverlay.toggleVisibility()
        }
        if (Keybindings.openMapControls.consumeClick()) {
            minecraft.setScreen(MapScreen())
        }
        if (Keybindings.showWaypoints.consumeClick()) {
            WaypointArrowOverlay.toggleVisibility()
        }
    }

    @SubscribeEvent
    fun onRenderGui(event: RenderGuiEvent.Post) {
        // Render the minimap
        MinimapOverlay.render(event.guiGraphics)

        // Render the waypoint arrow overlay
        WaypointArrowOverlay.render(event.guiGraphics)

        // Render the "look-at" info
        hoveredWaypointInfo?.let {
            val minecraft = Minecraft.getInstance()
            // The label sits 20 scaled pixels above the screen centre, and the colour -1 (all bits
            // set, 0xFFFFFFFF) is opaque white.
            event.guiGraphics.drawCenteredString(
                minecraft.font,
                it,
                minecraft.window.guiScaledWidth / 2,
                minecraft.window.guiScaledHeight / 2 - 20,
                -1
            )
        }
    }

    /**
     * Null means no label is drawn, and it is recomputed on every tick.
     */
    private var hoveredWaypointInfo: String? = null

    @SubscribeEvent
    fun onPlayerTick(event: PlayerTickEvent.Post) {
        val player = event.entity
        if (!player.level().isClientSide) return

        // Runs once every 20 ticks; a radius of 2 marks a 5 by 5 square of 25 chunks around the
        // player's chunk.
        if (player.tickCount % 20 == 0) {
            val currentChunk = player.chunkPosition()
            MapDataManager.discoverChunksAround(currentChunk, 2)
        }

        // Casts a ray of up to 20 blocks with partial tick 0 that does not stop at fluids.
        val hitResult = player.pick(20.0, 0.0f, false)
        // Distance is measured from the player's feet position, not the eyes, to the exact hit
        // point.
        val distance = if (hitResult is BlockHitResult) player.position().distanceTo(hitResult.location) else 0.0

        hoveredWaypointInfo = if (hitResult is BlockHitResult) {
            // Only a waypoint whose position equals the exact block that was hit matches, and the
            // first such waypoint wins.
            val waypoint = WaypointManager.waypoints.find { it.pos == hitResult.blockPos }
            // Example: "home" hit 12.7 blocks away gives "H: home (12m)", since toInt truncates. An
            // empty name has no initial.
            if (waypoint != null) {
                "${waypoint.name.take(1).uppercase()}: ${waypoint.name} (${distance.toInt()}m)"
            } else {
                null
            }
        } else {
            null
        }
    }
}
