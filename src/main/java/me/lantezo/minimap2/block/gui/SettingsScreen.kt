/*
 * Lets the player edit the minimap options held in SettingsManager, then returns to the screen it
 * was opened from. Toggle and mode buttons write to SettingsManager as soon as they are clicked,
 * while the five text boxes are only parsed and applied by "Save and Back", which then calls
 * saveSettings. Leaving any other way keeps toggle changes in memory but drops text-box edits and
 * skips saveSettings. The labels drawn in render sit at fixed heights that line up with the rows
 * laid out in init, so the two must change together.
 */
package me.lantezo.minimap2.block.gui

import me.lantezo.minimap2.core.SettingsManager
import me.lantezo.minimap2.core.VerticalSliceMode
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.components.Button
import net.minecraft.client.gui.components.EditBox
import net.minecraft.client.gui.screens.Screen
import net.minecraft.network.chat.Component

class SettingsScreen(private val parent: Screen) : Screen(Component.literal("Settings")) {

    /**
     * These are created in init and read by the save button's lambda when it is clicked; reading
     * them before init has run would throw.
     */
    private lateinit var coordOffsetXBox: EditBox
    private lateinit var coordOffsetYBox: EditBox
    private lateinit var minimapOffsetXBox: EditBox
    private lateinit var minimapOffsetYBox: EditBox
    private lateinit var minimapSizeBox: EditBox

    override fun init() {
        val centerX = width / 2
        // Rows advance by 25 or 30 pixels, so after the three button rows yPos is 110 and the
        // boxes land at 120, 150 and 180, ten pixels below the labels render draws at 110, 140 and
        // 170.
        var yPos = 30

        // Mobs & Players
        addRenderableWidget(Button.builder(Component.literal("Show Passive Mobs: ${boolToText(SettingsManager.showPassiveMobs)}")) {
            // Each toggle flips its setting immediately and rebuilds its own label from the new
            // value.
            SettingsManager.showPassiveMobs = !SettingsManager.showPassiveMobs
            it.message = Component.literal("Show Passive Mobs: ${boolToText(SettingsManager.showPassiveMobs)}")
        }.pos(centerX - 155, yPos).size(150, 20).build())

        addRenderableWidget(Button.builder(Component.literal("Show Hostile Mobs: ${boolToText(SettingsManager.showHostileMobs)}")) {
            SettingsManager.showHostileMobs = !SettingsManager.showHostileMobs
            it.message = Component.literal("Show Hostile Mobs: ${boolToText(SettingsManager.showHostileMobs)}")
        }.pos(centerX + 5, yPos).size(150, 20).build())

        yPos += 25

        addRenderableWidget(Button.builder(Component.literal("Show Players: ${boolToText(SettingsManager.showPlayers)}")) {
            SettingsManager.showPlayers = !SettingsManager.showPlayers
            it.message = Component.literal("Show Players: ${boolToText(SettingsManager.showPlayers)}")
        }.pos(centerX - 155, yPos).size(150, 20).build())

        // Default Cave Mode
        addRenderableWidget(Button.builder(Component.literal("Default Cave Mode: ${boolToText(SettingsManager.enableDefaultCaveMode)}")) {
            SettingsManager.enableDefaultCaveMode = !SettingsManager.enableDefaultCaveMode
            it.message = Component.literal("Default Cave Mode: ${boolToText(SettingsManager.enableDefaultCaveMode)}")
        }.pos(centerX + 5, yPos).size(150, 20).build())

        yPos += 25

        // Vertical Slice Toggle
        addRenderableWidget(Button.builder(Component.literal("Vertical Slice: ${SettingsManager.verticalSliceMode.name}")) {
            // Cycles through VerticalSliceMode in declaration order; the modulo wraps the last
            // mode back to the first.
            val nextMode = VerticalSliceMode.entries[(SettingsManager.verticalSliceMode.ordinal + 1) % VerticalSliceMode.entries.size]
            SettingsManager.verticalSliceMode = nextMode
            it.message = Component.literal("Vertical Slice: ${nextMode.name}")
        }.pos(centerX - 155, yPos).size(310, 20).build())

        yPos += 30

        // Offsets and Sizes Text Boxes
        coordOffsetXBox = EditBox(font, centerX - 100, yPos + 10, 50, 20, Component.empty()).apply { value = SettingsManager.coordOffsetX.toString() }
        coordOffsetYBox = EditBox(font, centerX + 10, yPos + 10, 50, 20, Component.empty()).apply { value = SettingsManager.coordOffsetY.toString() }
        yPos += 30

        minimapOffsetXBox = EditBox(font, centerX - 100, yPos + 10, 50, 20, Component.empty()).apply { value = SettingsManager.minimapOffsetX.toString() }
        minimapOffsetYBox = EditBox(font, centerX + 10, yPos + 10, 50, 20, Component.empty()).apply { value = SettingsManager.minimapOffsetY.toString() }
        yPos += 30

        minimapSizeBox = EditBox(font, centerX - 100, yPos + 10, 50, 20, Component.empty()).apply { value = SettingsManager.minimapSize.toString() }

        // The boxes are only drawn and only accept input once they are added here.
        addRenderableWidget(coordOffsetXBox)
        addRenderableWidget(coordOffsetYBox)
        addRenderableWidget(minimapOffsetXBox)
        addRenderableWidget(minimapOffsetYBox)
        addRenderableWidget(minimapSizeBox)

        // Save and Back Button
        addRenderableWidget(Button.builder(Component.literal("Save and Back")) {
            // Text that is not a whole number, including an empty box, falls back to 0 for offsets
            // and 128 for the size; negative and very large numbers pass through unchanged.
            SettingsManager.coordOffsetX = coordOffsetXBox.value.toIntOrNull() ?: 0
            SettingsManager.coordOffsetY = coordOffsetYBox.value.toIntOrNull() ?: 0
            SettingsManager.minimapOffsetX = minimapOffsetXBox.value.toIntOrNull() ?: 0
            SettingsManager.minimapOffsetY = minimapOffsetYBox.value.toIntOrNull() ?: 0
            SettingsManager.minimapSize = minimapSizeBox.value.toIntOrNull() ?: 128
            // This also writes the toggle changes made earlier on this screen, since those already
            // sit in SettingsManager.
            SettingsManager.saveSettings()
            minecraft?.setScreen(parent)
        }.pos(centerX - 100, height - 25).size(200, 20).build())
    }

    // Screen.render would draw the background over this screen's drawing; render draws it first.
    override fun renderBackground(guiGraphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) {}

    /**
     * Draws the background, title and grey labels first, so that super.render then draws the
     * widgets over them.
     */
    override fun render(guiGraphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) {
        super.renderBackground(guiGraphics, mouseX, mouseY, partialTick)
        guiGraphics.drawCenteredString(font, "Minimap Settings", width / 2, 10, 0xFFFFFF)

        val centerX = width / 2
        guiGraphics.drawString(font, "Coordinates Offset (X / Y)", centerX - 100, 110, 0xA0A0A0)
        guiGraphics.drawString(font, "Minimap Offset (X / Y)", centerX - 100, 140, 0xA0A0A0)
        guiGraphics.drawString(font, "Minimap Size", centerX - 100, 170, 0xA0A0A0)

        super.render(guiGraphics, mouseX, mouseY, partialTick)
    }

    private fun boolToText(bool: Boolean) = if (bool) "ON" else "OFF"

    /**
     * Escape and other close paths return to the parent without applying the text boxes or calling
     * saveSettings.
     */
    override fun onClose() { minecraft?.setScreen(parent) }
}
