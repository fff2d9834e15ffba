/*
 * Edits the name and colour of one waypoint, whether it is new or already stored. isNewWaypoint is
 * fixed when the screen is built. Save copies the edit box text and selectedColor onto the
 * waypoint, then either adds it through WaypointManager or saves the existing list. Cancel returns
 * to the parent and leaves the waypoint untouched.
 */
package me.lantezo.minimap2.block.gui

import me.lantezo.minimap2.core.Waypoint
import me.lantezo.minimap2.core.WaypointManager
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.components.Button
import net.minecraft.client.gui.components.EditBox
import net.minecraft.client.gui.screens.Screen
import net.minecraft.network.chat.Component

class WaypointEditScreen(
    private val parent: Screen,
    private val waypoint: Waypoint
) : Screen(Component.literal("Edit Waypoint")) {

    private lateinit var nameEditBox: EditBox
    /**
     * Evaluated once at construction by checking membership in WaypointManager's list, so it
     * records whether the waypoint was stored when the screen opened.
     */
    private val isNewWaypoint = !WaypointManager.waypoints.contains(waypoint)

    /**
     * Sixteen 0xRRGGBB values with no alpha; the first eight back the top row of buttons and the
     * last eight the row below.
     */
    private val colors = listOf(
        0xFFFFFF, 0xFF5555, 0xFFB86C, 0xF1FA8C, 0x50FA7B, 0x8BE9FD, 0x5555FF, 0xFF79C6,
        0xAAAAAA, 0xFF0000, 0xFF8C00, 0xFFFF00, 0x00FF00, 0x00FFFF, 0xBD93F9, 0xFF00FF
    )

    private val colorButtons = mutableListOf<Button>()

    /**
     * The colour picked here; Save writes it onto the waypoint.
     */
    private var selectedColor = waypoint.color

    override fun init() {
        nameEditBox = EditBox(font, width / 2 - 100, 40, 200, 20, Component.literal("Waypoint Name")).apply {
            value = waypoint.name
        }
        addRenderableWidget(nameEditBox)


        val buttonSize = 20
        val gridWidth = 8 * buttonSize
        // Eight 20-wide buttons make a 160-wide grid that starts 80 left of centre; at width 640
        // it spans x 240 to 400.
        val startX = width / 2 - gridWidth / 2

        for (i in 0 until 8) {
            // A colour click, like the name, reaches the waypoint only on Save.
            val button = Button.builder(Component.literal("")) { selectedColor = colors[i] }
                .pos(startX + i * buttonSize, 70)
                .size(buttonSize, buttonSize)
                .build()
            addRenderableWidget(button)
            colorButtons.add(button)
        }
        for (i in 0 until 8) {
            // Adding 8 maps the second row to colours 8 to 15.
            val button = Button.builder(Component.literal("")) { selectedColor = colors[i + 8] }
                .pos(startX + i * buttonSize, 70 + buttonSize)
                .size(buttonSize, buttonSize)
                .build()
            addRenderableWidget(button)
            colorButtons.add(button)
        }


        addRenderableWidget(Button.builder(Component.literal("Save")) {
            // Both branches write the name the same way; they differ only in whether the waypoint
            // joins the manager or the existing list is just saved again.
            waypoint.color = selectedColor
            if (isNewWaypoint) {
                waypoint.name = nameEditBox.value
                WaypointManager.addWaypoint(waypoint)
            } else {
                waypoint.name = nameEditBox.value
                WaypointManager.saveWaypoints()
            }
            minecraft?.setScreen(parent)
        }.pos(width / 2 - 100, height - 25).size(95, 20).build())

        addRenderableWidget(Button.builder(Component.literal("Cancel")) {
            minecraft?.setScreen(parent)
        }.pos(width / 2 + 5, height - 25).size(95, 20).build())
    }

    // Screen.render would draw the background over this screen's drawing; render draws it first.
    override fun renderBackground(guiGraphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) {}

    override fun render(guiGraphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) {
        super.renderBackground(guiGraphics, mouseX, mouseY, partialTick)
        guiGraphics.drawCenteredString(font, "Edit Waypoint", width / 2, 10, 0xFFFFFF)
        super.render(guiGraphics, mouseX, mouseY, partialTick)


        // Runs after super.render so the swatches sit on top of the blank buttons, inset 2 pixels;
        // the button at position i shows colors[i].
        colorButtons.forEachIndexed { index, button ->
            guiGraphics.fill(button.x + 2, button.y + 2, button.x + button.width - 2, button.y + button.height - 2, colors[index] or 0xFF000000.toInt())
        }


        guiGraphics.drawString(font, "Selected Color:", width / 2 - 70, 125, 0xFFFFFF)
        // Preview of the pending colour, forced opaque like the swatches.
        guiGraphics.fill(width / 2 + 20, 123, width / 2 + 40, 135, selectedColor or 0xFF000000.toInt())
    }
}
