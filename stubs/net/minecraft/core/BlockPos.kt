// Stand-in for the game's BlockPos: an integer block position.
package net.minecraft.core

data class BlockPos(val x: Int, val y: Int, val z: Int)
