// Stand-in for the game's PoseStack: a stack of JOML matrices that GuiGraphics and Font draw through.
package com.mojang.blaze3d.vertex

import org.joml.Matrix4f
import org.joml.Quaternionf

class PoseStack {
    class Pose(private val matrix: Matrix4f) {
        fun pose(): Matrix4f = matrix
    }

    private val stack = ArrayDeque(listOf(Pose(Matrix4f())))

    fun last(): Pose = stack.last()
    fun pushPose() = stack.addLast(Pose(Matrix4f(last().pose())))
    fun popPose() { stack.removeLast() }
    fun translate(x: Double, y: Double, z: Double) { last().pose().translate(x.toFloat(), y.toFloat(), z.toFloat()) }
    fun scale(x: Float, y: Float, z: Float) { last().pose().scale(x, y, z) }
    fun mulPose(rotation: Quaternionf) { last().pose().rotate(rotation) }
}
