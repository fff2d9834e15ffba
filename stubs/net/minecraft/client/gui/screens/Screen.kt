// Stand-in for the game's Screen: widgets, focus, and the mouse and key handling of its subclasses.
package net.minecraft.client.gui.screens

import net.minecraft.client.Minecraft
import net.minecraft.client.gui.Font
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.components.AbstractWidget
import net.minecraft.network.chat.Component
import org.lwjgl.glfw.GLFW

abstract class Screen(titleComponent: Component) {
    var minecraft: Minecraft? = null
    lateinit var font: Font
    var width = 0
    var height = 0
    private val children = mutableListOf<AbstractWidget>()
    private var focused: AbstractWidget? = null

    fun children(): List<AbstractWidget> = children

    /** Sizes the screen and rebuilds its widgets, as setScreen does. */
    fun init(minecraft: Minecraft, width: Int, height: Int) {
        this.minecraft = minecraft; font = minecraft.font; this.width = width; this.height = height
        children.clear(); focused = null
        init()
    }

    protected open fun init() {}

    protected fun <T : AbstractWidget> addRenderableWidget(widget: T): T = widget.also { children += it }

    /** As the game's: the background first, then the widgets. */
    open fun render(guiGraphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) {
        renderBackground(guiGraphics, mouseX, mouseY, partialTick)
        children.forEach { it.render(guiGraphics, font) }
    }

    open fun renderBackground(guiGraphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) = guiGraphics.fill(0, 0, width, height, 0xC0101010.toInt())

    open fun keyPressed(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { onClose(); return true }
        return focused?.keyPressed(keyCode) ?: false
    }

    open fun charTyped(codePoint: Char, modifiers: Int) = focused?.charTyped(codePoint) ?: false

    /**
     * Ignores the button and calls onClick on the first widget under the pointer, while the game's
     * widgets react only to a valid click button.
     */
    open fun mouseClicked(mouseX: Double, mouseY: Double, button: Int): Boolean {
        focused = children.firstOrNull { it.isMouseOver(mouseX, mouseY) } ?: return false
        focused?.onClick()
        return true
    }

    /**
     * Both always return false here, while the game's Screen passes drags and scrolls on to its
     * widgets.
     */
    open fun mouseDragged(mouseX: Double, mouseY: Double, button: Int, dragX: Double, dragY: Double) = false
    open fun mouseScrolled(mouseX: Double, mouseY: Double, scrollX: Double, scrollY: Double) = false
    open fun onClose() { minecraft?.setScreen(null) }
    open fun isPauseScreen() = true
}
