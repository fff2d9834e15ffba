/*
 * Holds one waypoint: an editable name and color at a fixed block position.
 */
package me.lantezo.minimap2.core

import net.minecraft.core.BlockPos

data class Waypoint(
    var name: String,
    val pos: BlockPos,
    var color: Int
)
