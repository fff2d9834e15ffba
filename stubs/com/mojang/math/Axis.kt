// Stand-in for the game's Axis: rotations about a fixed axis as JOML quaternions.
package com.mojang.math

import org.joml.Quaternionf

fun interface Axis {
    fun rotation(radians: Float): Quaternionf
    fun rotationDegrees(degrees: Float): Quaternionf = rotation(Math.toRadians(degrees.toDouble()).toFloat())

    companion object {
        val ZP = Axis { Quaternionf().rotationZ(it) }
    }
}
