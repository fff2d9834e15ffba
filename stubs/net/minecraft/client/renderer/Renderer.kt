// Stand-in for the game's renderer: one frame is a java.awt image of the window, drawn at the GUI
// scale, and the strings drawn into it are kept in order.
package net.minecraft.client.renderer

import org.joml.Matrix4f
import java.awt.Graphics2D
import java.awt.geom.AffineTransform
import java.awt.image.BufferedImage

object LightTexture {
    const val FULL_BRIGHT = 0xF000F0
}

interface MultiBufferSource {
    class BufferSource(private val guiScale: Int) : MultiBufferSource {
        private lateinit var graphics: Graphics2D
        lateinit var image: BufferedImage
        val texts = mutableListOf<String>()

        fun begin(width: Int, height: Int) {
            image = BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)
            graphics = image.createGraphics()
            texts.clear()
        }

        /** The frame's graphics, transformed by the pose and the GUI scale. */
        fun graphics(pose: Matrix4f): Graphics2D = graphics.apply {
            transform = AffineTransform.getScaleInstance(guiScale.toDouble(), guiScale.toDouble())
            transform(AffineTransform(pose.m00(), pose.m01(), pose.m10(), pose.m11(), pose.m30(), pose.m31()))
        }
    }
}

class RenderBuffers(guiScale: Int) {
    private val bufferSource = MultiBufferSource.BufferSource(guiScale)
    fun bufferSource() = bufferSource
}
