package me.lantezo.minimap2.block.gui

import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.screens.Screen
import net.minecraft.network.chat.Component
import org.lwjgl.glfw.GLFW

class InfoScreen(private val parent: Screen, private val titleText: String, private val lines: List<String>) : Screen(Component.literal(titleText)) {

    // Screen.render would draw a background over the text; the dimmed parent stands in for it.
    override fun renderBackground(guiGraphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) {}

    override fun render(guiGraphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) {
        // The parent is drawn underneath with the mouse at -1,-1 so its widgets show no hover
        // state. It is then dimmed by black at alpha 0x80.
        parent.render(guiGraphics, -1, -1, partialTick)
        guiGraphics.fill(0, 0, width, height, 0x80000000.toInt())

        guiGraphics.drawCenteredString(font, titleText, width / 2, 40, 0xFFFFFF)

        var yOffset = 70
        lines.forEach { line ->
            guiGraphics.drawWordWrap(font, Component.literal(line), 20, yOffset, width - 40, 0xFFFFFF)
            // Each entry advances by two line heights, however many lines it wraps to.
            yOffset += font.lineHeight * 2 // Add space between paragraphs
        }
        super.render(guiGraphics, mouseX, mouseY, partialTick)
    }

    override fun keyPressed(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        if (super.keyPressed(keyCode, scanCode, modifiers)) return true
        // Escape goes back to the parent through onClose instead of closing every screen.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { onClose(); return true }
        return false
    }

    override fun onClose() {
        minecraft?.setScreen(parent)
    }
}
