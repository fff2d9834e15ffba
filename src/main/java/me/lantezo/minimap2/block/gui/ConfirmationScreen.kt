/*
 * Yes/no dialog that draws its title above two buttons. Both buttons return to the parent screen,
 * and Yes runs the onConfirm callback first. The game is not paused while it is open.
 */
package me.lantezo.minimap2.block.gui

import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.components.Button
import net.minecraft.client.gui.screens.Screen
import net.minecraft.network.chat.Component

class ConfirmationScreen(
    private val parent: Screen,
    private val title: String,
    private val onConfirm: () -> Unit
) : Screen(Component.literal(title)) {

    override fun init() {
        addRenderableWidget(Button.builder(Component.literal("Yes")) {
            // The callback runs while this dialog is still the current screen, and only after it
            // returns does the parent take over again.
            onConfirm()
            minecraft?.setScreen(parent)
        }.pos(width / 2 - 105, height / 2).size(100, 20).build())

        addRenderableWidget(Button.builder(Component.literal("No")) {
            minecraft?.setScreen(parent)
        }.pos(width / 2 + 5, height / 2).size(100, 20).build())
    }

    // Screen.render would draw the background over this screen's drawing; render draws it first.
    override fun renderBackground(guiGraphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) {}

    override fun render(guiGraphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) {
        super.renderBackground(guiGraphics, mouseX, mouseY, partialTick)
        // The title sits 20 pixels above the button row, which starts at the vertical centre of
        // the screen.
        guiGraphics.drawCenteredString(font, title, width / 2, height / 2 - 20, 0xFFFFFF)
        super.render(guiGraphics, mouseX, mouseY, partialTick)
    }

    override fun isPauseScreen(): Boolean = false
}
