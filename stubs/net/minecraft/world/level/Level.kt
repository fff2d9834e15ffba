// Stand-in for the game's client level: a flat world of a few blocks (grass at y=63, dirt 60-62,
// stone 0-59, air above, build height 0-127) that single blocks can be set in, and its entities.
package net.minecraft.world.level

import net.minecraft.core.BlockPos
import net.minecraft.world.entity.Entity
import net.minecraft.world.level.levelgen.Heightmap
import net.minecraft.world.phys.AABB

data class ChunkPos(val x: Int, val z: Int) {
    val minBlockX get() = x shl 4
    val minBlockZ get() = z shl 4
}

class MapColor(val col: Int)

/** The blocks the launcher uses, with the game's map colours. */
enum class BlockState(private val color: Int) {
    AIR(0), STONE(0x707070), DIRT(0x976D4D), GRASS_BLOCK(0x7FB238), WATER(0x4040FF), SAND(0xF7E9A3), GOLD_BLOCK(0xFAEE4D);

    val isAir get() = this == AIR
    fun getMapColor(level: Level, pos: BlockPos) = MapColor(color)
}

class Level(val isClientSide: Boolean) {
    private val blocks = HashMap<BlockPos, BlockState>()
    val entities = mutableListOf<Entity>()

    fun setBlock(pos: BlockPos, state: BlockState) { blocks[pos] = state }

    fun getBlockState(pos: BlockPos): BlockState = blocks[pos] ?: when (pos.y) {
        63 -> BlockState.GRASS_BLOCK
        in 60..62 -> BlockState.DIRT
        in 0..59 -> BlockState.STONE
        else -> BlockState.AIR
    }

    /** WORLD_SURFACE: one above the topmost block that is not air. */
    fun getHeight(type: Heightmap.Types, x: Int, z: Int): Int =
        (127 downTo 0).firstOrNull { !getBlockState(BlockPos(x, it, z)).isAir }?.plus(1) ?: 0

    fun getEntities(except: Entity?, box: AABB): List<Entity> = entities.filter { it !== except && it.boundingBox.intersects(box) }
}
