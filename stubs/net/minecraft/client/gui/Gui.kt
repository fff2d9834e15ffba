// Stand-in for the game's Font and GuiGraphics, drawing into the frame of the renderer stand-in.
// The font is monospaced: 6 GUI pixels a character, 9 a line.
package net.minecraft.client.gui

import com.mojang.blaze3d.vertex.PoseStack
import net.minecraft.client.renderer.LightTexture
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.network.chat.Component
import org.joml.Matrix4f
import java.awt.Color
import java.awt.Rectangle
import kotlin.math.max
import kotlin.math.min

class Font {
    enum class DisplayMode { NORMAL }

    val lineHeight = 9
    private val awtFont = java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9)

    fun width(text: String) = text.length * 6

    fun drawInBatch(text: String, x: Float, y: Float, color: Int, dropShadow: Boolean, pose: Matrix4f, bufferSource: MultiBufferSource,
                    displayMode: DisplayMode, backgroundColor: Int, packedLight: Int): Int {
        val source = bufferSource as MultiBufferSource.BufferSource
        source.texts += text
        source.graphics(pose).apply {
            font = awtFont
            // A colour without an alpha byte is drawn opaque.
            this.color = Color(if (color ushr 24 == 0) color or 0xFF000000.toInt() else color, true)
            drawString(text, x, y + 7)
        }
        return (x + width(text)).toInt()
    }

    /** Word-wraps to lines no wider than width. */
    fun split(text: String, width: Int): List<String> = text.split(" ").fold(mutableListOf<String>()) { lines, word ->
        if (lines.isNotEmpty() && width(lines.last() + " " + word) <= width) lines[lines.size - 1] += " $word" else lines += word
        lines
    }
}

class GuiGraphics(private val bufferSource: MultiBufferSource.BufferSource) {
    private val pose = PoseStack()

    fun pose() = pose

    /** Fills the rectangle in the current pose; the colour is ARGB, so alpha 0 draws nothing. */
    fun fill(x1: Int, y1: Int, x2: Int, y2: Int, color: Int) = bufferSource.graphics(pose.last().pose()).run {
        this.color = Color(color, true)
        fill(Rectangle(min(x1, x2), min(y1, y2), max(x1, x2) - min(x1, x2), max(y1, y2) - min(y1, y2)))
    }

    fun hLine(x1: Int, x2: Int, y: Int, color: Int) = fill(min(x1, x2), y, max(x1, x2) + 1, y + 1, color)
    fun vLine(x: Int, y1: Int, y2: Int, color: Int) = fill(x, min(y1, y2) + 1, x + 1, max(y1, y2), color)

    fun drawString(font: Font, text: String, x: Int, y: Int, color: Int): Int = font.drawInBatch(
        text, x.toFloat(), y.toFloat(), color, true, pose.last().pose(), bufferSource, Font.DisplayMode.NORMAL, 0, LightTexture.FULL_BRIGHT)

    fun drawCenteredString(font: Font, text: String, x: Int, y: Int, color: Int) = drawString(font, text, x - font.width(text) / 2, y, color)

    fun drawWordWrap(font: Font, text: Component, x: Int, y: Int, width: Int, color: Int) =
        font.split(text.string, width).forEachIndexed { i, line -> drawString(font, line, x, y + i * font.lineHeight, color) }
}
