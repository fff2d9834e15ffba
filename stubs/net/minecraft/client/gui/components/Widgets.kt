// Stand-in for the game's Button and EditBox.
package net.minecraft.client.gui.components

import net.minecraft.client.gui.Font
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.network.chat.Component
import org.lwjgl.glfw.GLFW

abstract class AbstractWidget(val x: Int, val y: Int, val width: Int, val height: Int, var message: Component) {
    /**
     * Unlike the game's widget, this ignores whether the widget is active or visible.
     */
    fun isMouseOver(mouseX: Double, mouseY: Double) = mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height
    open fun onClick() {}
    open fun keyPressed(keyCode: Int) = false
    open fun charTyped(c: Char) = false
    abstract fun render(graphics: GuiGraphics, font: Font)
}

class Button private constructor(x: Int, y: Int, width: Int, height: Int, message: Component, private val onPress: (Button) -> Unit) :
    AbstractWidget(x, y, width, height, message) {

    override fun onClick() = onPress(this)

    override fun render(graphics: GuiGraphics, font: Font) {
        graphics.fill(x, y, x + width, y + height, 0xFF000000.toInt())
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF6F6F6F.toInt())
        if (message.string.isNotEmpty()) graphics.drawCenteredString(font, message.string, x + width / 2, y + (height - 8) / 2, 0xFFFFFF)
    }

    class Builder(private val message: Component, private val onPress: (Button) -> Unit) {
        private var x = 0; private var y = 0; private var width = 150; private var height = 20
        fun pos(x: Int, y: Int) = apply { this.x = x; this.y = y }
        fun size(width: Int, height: Int) = apply { this.width = width; this.height = height }
        fun build() = Button(x, y, width, height, message, onPress)
    }

    companion object {
        fun builder(message: Component, onPress: (Button) -> Unit) = Builder(message, onPress)
    }
}

/** Text is typed and deleted at its end. */
class EditBox(font: Font, x: Int, y: Int, width: Int, height: Int, message: Component) : AbstractWidget(x, y, width, height, message) {
    var value = ""

    override fun keyPressed(keyCode: Int) = (keyCode == GLFW.GLFW_KEY_BACKSPACE).also { if (it) value = value.dropLast(1) }
    /**
     * Always accepts and appends, with no focus check or length limit, unlike the game's EditBox.
     */
    override fun charTyped(c: Char) = true.also { value += c }

    override fun render(graphics: GuiGraphics, font: Font) {
        graphics.fill(x, y, x + width, y + height, 0xFFA0A0A0.toInt())
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000.toInt())
        graphics.drawString(font, value, x + 4, y + (height - 8) / 2, 0xE0E0E0)
    }
}
