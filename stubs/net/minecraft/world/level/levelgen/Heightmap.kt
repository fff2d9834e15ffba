// Stand-in for the game's Heightmap types.
package net.minecraft.world.level.levelgen

class Heightmap {
    enum class Types { WORLD_SURFACE }
}
