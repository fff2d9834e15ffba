/*
 * Tracks which chunk positions the player has discovered and mirrors that set to mapdata.txt in
 * the game directory's config/minimap2 folder. discoverChunksAround adds a square of chunks and
 * rewrites the file only when at least one chunk was new. loadDiscoveredChunks replaces the set
 * with the file's contents.
 */
package me.lantezo.minimap2.core

import me.lantezo.minimap2.Minimap2Mod
import net.minecraft.client.Minecraft
import net.minecraft.world.level.ChunkPos
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths

object MapDataManager {

    private val discoveredChunkSet = mutableSetOf<ChunkPos>()

    /**
     * A read-only typed view of the live set, so it reflects later additions.
     */
    val discoveredChunks: Set<ChunkPos>
        get() = discoveredChunkSet

    /**
     * Lazy, so the game directory is looked up only on first use.
     */
    private val configFile: Path by lazy {
        Paths.get(Minecraft.getInstance().gameDirectory.absolutePath, "config", "minimap2", "mapdata.txt")
    }

    fun isChunkDiscovered(chunkPos: ChunkPos): Boolean {
        return discoveredChunkSet.contains(chunkPos)
    }

    /**
     * Covers (2*radius+1)^2 chunks; for example, radius 1 around (0,0) spans x and z from -1 to 1,
     * which is 9 chunks. A negative radius gives empty ranges and adds nothing.
     */
    fun discoverChunksAround(center: ChunkPos, radius: Int) {
        var newChunksAdded = false
        for (dx in -radius..radius) {
            for (dz in -radius..radius) {
                val newChunk = ChunkPos(center.x + dx, center.z + dz)
                // add returns false for a chunk already in the set, so only new chunks count.
                if (discoveredChunkSet.add(newChunk)) {
                    newChunksAdded = true
                }
            }
        }

        if (newChunksAdded) {
            saveDiscoveredChunks()
        }
    }

    private fun saveDiscoveredChunks() {
        try {
            Files.createDirectories(configFile.parent)
            // Writes one "x,z" line per chunk, such as "3,-7", in the set's iteration order,
            // replacing the whole file.
            val lines = discoveredChunkSet.map { "${it.x},${it.z}" }
            Files.write(configFile, lines, Charsets.UTF_8)
        } catch (e: IOException) {
            Minimap2Mod.LOGGER.error("Could not save map data", e)
        }
    }

    fun loadDiscoveredChunks() {
        if (!Files.exists(configFile)) return
        try {
            // Lines without exactly two parts, or with a part that is no number, are skipped.
            discoveredChunkSet.clear()
            val lines = Files.readAllLines(configFile, Charsets.UTF_8)
            for (line in lines) {
                val parts = line.split(",")
                if (parts.size == 2 && parts.all { it.toIntOrNull() != null }) {
                    val x = parts[0].toInt()
                    val z = parts[1].toInt()
                    discoveredChunkSet.add(ChunkPos(x, z))
                }
            }
        } catch (e: Exception) {
            Minimap2Mod.LOGGER.error("Could not load map data", e)
        }
    }
}
