// Stand-in for the game's vector, box and ray-hit types.
package net.minecraft.world.phys

import net.minecraft.core.BlockPos
import kotlin.math.sqrt

data class Vec3(val x: Double, val y: Double, val z: Double) {
    fun add(o: Vec3) = Vec3(x + o.x, y + o.y, z + o.z)
    fun subtract(o: Vec3) = Vec3(x - o.x, y - o.y, z - o.z)
    fun scale(f: Double) = Vec3(x * f, y * f, z * f)
    fun dot(o: Vec3) = x * o.x + y * o.y + z * o.z
    fun cross(o: Vec3) = Vec3(y * o.z - z * o.y, z * o.x - x * o.z, x * o.y - y * o.x)
    fun length() = sqrt(dot(this))
    fun distanceTo(o: Vec3) = subtract(o).length()
    fun normalize(): Vec3 = length().let { if (it < 1.0E-4) Vec3(0.0, 0.0, 0.0) else scale(1 / it) }

    companion object {
        fun atCenterOf(pos: BlockPos) = Vec3(pos.x + 0.5, pos.y + 0.5, pos.z + 0.5)
    }
}

data class AABB(val minX: Double, val minY: Double, val minZ: Double, val maxX: Double, val maxY: Double, val maxZ: Double) {
    fun inflate(d: Double) = AABB(minX - d, minY - d, minZ - d, maxX + d, maxY + d, maxZ + d)
    fun intersects(o: AABB) = minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ
}

/** A ray that hit nothing. */
open class HitResult(val location: Vec3)

/**
 * Unlike the game's, it carries no hit face or miss type, and a miss is a plain HitResult.
 */
class BlockHitResult(location: Vec3, val blockPos: BlockPos) : HitResult(location)
