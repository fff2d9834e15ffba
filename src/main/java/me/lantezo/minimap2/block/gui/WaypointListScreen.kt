/*
 * Lists the stored waypoints, giving each one Edit, TP, Chat and delete buttons, with Create New
 * and Back buttons along the bottom. Rows come from two separate walks over
 * WaypointManager.waypoints. init places buttons from y 30 and render draws labels from y 35, both
 * stepping 25, so labels and buttons line up only while both walks see the same order. Edit and
 * Create New open WaypointEditScreen with this screen as its parent.
 */
package me.lantezo.minimap2.block.gui

import me.lantezo.minimap2.core.Waypoint
import me.lantezo.minimap2.core.WaypointManager
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.components.Button
import net.minecraft.client.gui.screens.Screen
import net.minecraft.network.chat.Component

class WaypointListScreen(
    private val parent: Screen
) : Screen(Component.literal("Waypoints")) {

    override fun init() {
        addRenderableWidget(Button.builder(Component.literal("Create New")) {
            // The new waypoint starts white at the player's current block; it joins the manager
            // only if Save is pressed in the edit screen.
            val pos = minecraft!!.player!!.blockPosition()
            minecraft?.setScreen(WaypointEditScreen(this, Waypoint("New Waypoint", pos, 0xFFFFFF)))
        }.pos(width / 2 - 155, height - 25).size(150, 20).build())

        addRenderableWidget(Button.builder(Component.literal("Back")) {
            minecraft?.setScreen(parent)
        }.pos(width / 2 + 5, height - 25).size(150, 20).build())

        var yOffset = 30
        WaypointManager.waypoints.forEach { waypoint ->

            addRenderableWidget(Button.builder(Component.literal("Edit")) {
                minecraft?.setScreen(WaypointEditScreen(this, waypoint))
            }.pos(width / 2 + 5, yOffset).size(40, 20).build())

            addRenderableWidget(Button.builder(Component.literal("TP")) {
                val player = minecraft!!.player!!
                // The operator check runs on the client; without level 2 the player only sees a
                // local message and no command is sent.
                if(player.hasPermissions(2)) {

                    val command = "tp ${waypoint.pos.x} ${waypoint.pos.y} ${waypoint.pos.z}"
                    player.connection.sendCommand(command)
                    // Closing returns to the parent screen, not to this list.
                    onClose()
                }else {
                    player.displayClientMessage(Component.literal("Nuh Uh! You can only tp to a waypoint with operator."), false)
                }
            }.pos(width / 2 + 50, yOffset).size(40, 20).build())

            addRenderableWidget(Button.builder(Component.literal("Chat")) {
                // Sent as an ordinary chat message, so other players on the server see the
                // waypoint's name and coordinates.
                minecraft?.player?.connection?.sendChat("[Minimap] Waypoint: ${waypoint.name} at ${waypoint.pos.x}, ${waypoint.pos.y}, ${waypoint.pos.z}")
                onClose()
            }.pos(width / 2 + 95, yOffset).size(40, 20).build())

            addRenderableWidget(Button.builder(Component.literal("X")) {
                // Removal happens only inside the lambda handed to ConfirmationScreen, not when X
                // is clicked.
                minecraft?.setScreen(ConfirmationScreen(this, "Delete '${waypoint.name}'?") {
                    WaypointManager.removeWaypoint(waypoint)
                })
            }.pos(width / 2 + 140, yOffset).size(20, 20).build())
            yOffset += 25
        }
    }

    // Screen.render would draw the background over this screen's drawing; render draws it first.
    override fun renderBackground(guiGraphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) {}

    override fun render(guiGraphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) {
        super.renderBackground(guiGraphics, mouseX, mouseY, partialTick)
        guiGraphics.drawCenteredString(font, "Waypoint List", width / 2, 10, 0xFFFFFF)

        var yOffset = 35
        WaypointManager.waypoints.forEach { waypoint ->
            val text = "${waypoint.name} [${waypoint.pos.x}, ${waypoint.pos.y}, ${waypoint.pos.z}]"
            // Always 145: the 155-unit span from the label start at width/2 - 150 to the Edit
            // buttons at width/2 + 5, minus 10, so wrapped text stops short of the buttons.
            val maxWidth = (width / 2 + 5) - (width / 2 - 150) - 10
            guiGraphics.drawWordWrap(font, Component.literal(text), width / 2 - 150, yOffset, maxWidth, waypoint.color)
            yOffset += 25
        }
        // Called last so the buttons are drawn over the labels.
        super.render(guiGraphics, mouseX, mouseY, partialTick)
    }

    /**
     * Escape, TP and Chat all leave to the parent screen through this method.
     */
    override fun onClose() {
        minecraft?.setScreen(parent)
    }
}
