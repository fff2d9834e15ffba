// Stand-in for the game's Entity: position, rotation, bounding box and a block ray from the eye.
package net.minecraft.world.entity

import net.minecraft.core.BlockPos
import net.minecraft.network.chat.Component
import net.minecraft.world.level.BlockState
import net.minecraft.world.level.ChunkPos
import net.minecraft.world.level.Level
import net.minecraft.world.phys.AABB
import net.minecraft.world.phys.BlockHitResult
import net.minecraft.world.phys.HitResult
import net.minecraft.world.phys.Vec3
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sin

open class Entity(private val level: Level) {
    var x = 0.0; var y = 0.0; var z = 0.0
    var yRot = 0f; var xRot = 0f
    var tickCount = 0
    open val displayName: Component get() = Component.literal(javaClass.simpleName)

    fun level() = level
    fun setPos(x: Double, y: Double, z: Double) { this.x = x; this.y = y; this.z = z }
    fun position() = Vec3(x, y, z)
    fun blockPosition() = BlockPos(floor(x).toInt(), floor(y).toInt(), floor(z).toInt())
    fun chunkPosition() = blockPosition().let { ChunkPos(it.x shr 4, it.z shr 4) }
    /** The block under the feet. */
    val onPos get() = BlockPos(floor(x).toInt(), floor(y - 0.2).toInt(), floor(z).toInt())
    val boundingBox get() = AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3)

    /** Yaw 0 faces +Z, yaw 90 faces -X; pitch 90 looks down. */
    val lookAngle: Vec3 get() {
        val yaw = Math.toRadians(yRot.toDouble()); val pitch = Math.toRadians(xRot.toDouble())
        return Vec3(-sin(yaw) * cos(pitch), -sin(pitch), cos(yaw) * cos(pitch))
    }

    /** Marches from the eye along the look direction to the first block that is not air (or water, unless fluids). */
    fun pick(distance: Double, partialTick: Float, fluids: Boolean): HitResult {
        val eye = position().add(Vec3(0.0, 1.62, 0.0))
        val look = lookAngle
        for (step in 0..(distance * 100).toInt()) {
            val at = eye.add(look.scale(step / 100.0))
            val pos = BlockPos(floor(at.x).toInt(), floor(at.y).toInt(), floor(at.z).toInt())
            val state = level.getBlockState(pos)
            if (!state.isAir && (fluids || state != BlockState.WATER)) return BlockHitResult(at, pos)
        }
        return HitResult(eye.add(look.scale(distance)))
    }
}
