/*
 * Draws a round, north-up minimap in the top-right corner of the HUD at one block per pixel,
 * centred on the player, then adds entity dots, waypoint markers, a heading arrow and a coordinate
 * line. render is the only entry point, and it reads SettingsManager and WaypointManager afresh on
 * each call, so changed settings show on the next frame. Each layer is drawn after the one below
 * it, so the black disc, terrain, entities, waypoints, arrow and text stack in that order.
 * isVisible is shared state: toggleVisibility flips it, and render returns before drawing anything
 * while it is false.
 */
package me.lantezo.minimap2.block.gui

import com.mojang.math.Axis
import me.lantezo.minimap2.core.SettingsManager
import me.lantezo.minimap2.core.VerticalSliceMode
import me.lantezo.minimap2.core.WaypointManager
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.Font
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.renderer.LightTexture
import net.minecraft.core.BlockPos
import net.minecraft.world.entity.monster.Enemy
import net.minecraft.world.entity.player.Player
import net.minecraft.world.level.Level
import net.minecraft.world.level.levelgen.Heightmap
import kotlin.math.sqrt

object MinimapOverlay {
    var isVisible = true

    fun toggleVisibility() { isVisible = !isVisible }

    /**
     * Colours the topmost block of a column; the WORLD_SURFACE heightmap gives the Y just above
     * that block, hence topY - 1. A missing map colour yields 0, which render treats as "leave the
     * pixel black".
     */
    private fun getColorForSurface(level: Level, blockX: Int, blockZ: Int): Int {
        val topY = level.getHeight(Heightmap.Types.WORLD_SURFACE, blockX, blockZ)
        val pos = BlockPos(blockX, topY - 1, blockZ)
        return level.getBlockState(pos).getMapColor(level, pos)?.col ?: 0
    }

    /**
     * Scans six blocks, from y down to y - 5, and returns the map colour of the first non-air one,
     * so a slice shows floors just below the chosen height; an all-air column returns 0 and stays
     * black.
     */
    private fun getColorForSlice(level: Level, blockX: Int, y: Int, blockZ: Int): Int {
        for (yOff in 0 downTo -5) {
            val checkPos = BlockPos(blockX, y + yOff, blockZ)
            if (!level.getBlockState(checkPos).isAir) {
                return level.getBlockState(checkPos).getMapColor(level, checkPos)?.col ?: 0
            }
        }
        return 0
    }

    fun render(guiGraphics: GuiGraphics) {
        val mc = Minecraft.getInstance()
        if (!isVisible) return
        val player = mc.player ?: return
        val level = mc.level ?: return

        val mapSize = SettingsManager.minimapSize
        val mapRadius = mapSize / 2
        val xPos = mc.window.guiScaledWidth - mapSize - SettingsManager.minimapOffsetX
        val yPos = SettingsManager.minimapOffsetY
        val mapCenterX = xPos + mapRadius
        val mapCenterY = yPos + mapRadius

        // The black disc is painted first so that columns whose colour is 0 still read as map
        // background; the ranges are inclusive, so the disc is 2 * mapRadius + 1 pixels across.
        for (dx in -mapRadius..mapRadius) {
            for (dz in -mapRadius..mapRadius) {
                if (dx * dx + dz * dz <= mapRadius * mapRadius) {
                    guiGraphics.fill(mapCenterX + dx, mapCenterY + dz, mapCenterX + dx + 1, mapCenterY + dz + 1, 0xFF000000.toInt())
                }
            }
        }

        val playerX = player.x; val playerZ = player.z
        val playerBlockPos = player.onPos
        val playerY = player.blockPosition().y

        for (dx in -mapRadius..mapRadius) {
            for (dz in -mapRadius..mapRadius) {
                // Screen x follows world X and screen y follows world Z, which puts north (-Z) at
                // the top.
                if (dx * dx + dz * dz <= mapRadius * mapRadius) {
                    val blockX = playerBlockPos.x + dx
                    val blockZ = playerBlockPos.z + dz

                    // Below y=50 the slice height snaps to 20-block layers; null means surface view
                    val renderY = when (SettingsManager.verticalSliceMode) {
                        VerticalSliceMode.OFF -> {
                            // Example: playerY 25 gives (50 - 25) / 20 * 20 = 20, so renderY is
                            // 30; players at 31..50 see 50, at 11..30 see 30, and at -9..10 see
                            // 10. Above 50, or with cave mode off, the surface view is used.
                            if (SettingsManager.enableDefaultCaveMode && playerY <= 50) 50 - ((50 - playerY) / 20 * 20) else null
                        }
                        // CAVES follows the exact player height underground and the surface above
                        // 50, while ALL slices at player height everywhere.
                        VerticalSliceMode.CAVES -> if (playerY < 51) playerY else null
                        VerticalSliceMode.SURFACE -> if (playerY >= 51) playerY else 50 - ((50 - playerY) / 20 * 20)
                        VerticalSliceMode.ALL -> playerY
                    }

                    val finalColor = if (renderY != null) getColorForSlice(level, blockX, renderY, blockZ) else getColorForSurface(level, blockX, blockZ)
                    // Map colours hold only RGB, so the alpha byte is forced to opaque before
                    // filling.
                    if (finalColor != 0) guiGraphics.fill(mapCenterX + dx, mapCenterY + dz, mapCenterX + dx + 1, mapCenterY + dz + 1, 0xFF000000.toInt() or finalColor)
                }
            }
        }

        // The search box grows by mapRadius on every axis, including vertically, and passing the
        // player to getEntities leaves the player out; the circle check below drops entities in
        // the box corners.
        val bounds = player.boundingBox.inflate(mapRadius.toDouble())
        for (entity in level.getEntities(player, bounds)) {
            // Every entity falls into exactly one class: Enemy, Player, or anything else, which
            // counts as passive.
            val show = (entity is Enemy && SettingsManager.showHostileMobs) || (entity is Player && SettingsManager.showPlayers) || (entity !is Enemy && entity !is Player && SettingsManager.showPassiveMobs)
            if (!show) continue
            // Offsets are truncated toward zero, and the 2x2 dot extends right and down from that
            // point.
            val entityDX = (entity.x - playerX).toInt(); val entityDZ = (entity.z - playerZ).toInt()
            if (entityDX * entityDX + entityDZ * entityDZ > mapRadius * mapRadius) continue
            val color = if (entity is Enemy) 0xFFFF0000.toInt() else if (entity is Player) 0xFFFFFFFF.toInt() else 0xFFCCCCCC.toInt()
            guiGraphics.fill(mapCenterX + entityDX, mapCenterY + entityDZ, mapCenterX + entityDX + 2, mapCenterY + entityDZ + 2, color)

            if (entity is Player && entity.displayName != null) {
                // The name is centred horizontally on the dot and placed 12 pixels above it.
                mc.font.drawInBatch(entity.displayName.string, (mapCenterX + entityDX - mc.font.width(entity.displayName.string) / 2).toFloat(), (mapCenterY + entityDZ - 12).toFloat(), 0xFFFFFFFF.toInt(), false, guiGraphics.pose().last().pose(), mc.renderBuffers().bufferSource(), Font.DisplayMode.NORMAL, 0, LightTexture.FULL_BRIGHT)
            }
        }

        for (waypoint in WaypointManager.waypoints) {
            val dx = waypoint.pos.x - playerX; val dz = waypoint.pos.z - playerZ
            // Waypoints inside the circle get a 4x4 square centred on their offset.
            if (dx * dx + dz * dz <= mapRadius * mapRadius) {
                guiGraphics.fill(mapCenterX + dx.toInt() - 2, mapCenterY + dz.toInt() - 2, mapCenterX + dx.toInt() + 2, mapCenterY + dz.toInt() + 2, waypoint.color or 0xFF000000.toInt())
            } else {
                // Example: mapRadius 64 and a waypoint 200 blocks due east give dist 200 and cX =
                // centre + 60, so the marker is pinned 4 pixels inside the rim in its direction.
                // dist cannot be zero here, because a point at the centre takes the first branch.
                val dist = sqrt(dx * dx + dz * dz)
                val cX = mapCenterX + ((dx / dist) * (mapRadius - 4)).toInt(); val cZ = mapCenterY + ((dz / dist) * (mapRadius - 4)).toInt()
                guiGraphics.fill(cX - 2, cZ - 2, cX + 2, cZ + 2, waypoint.color or 0xFF000000.toInt())
            }
        }

        // The arrow is drawn in a frame rotated about the map centre, and push/pop keeps that
        // rotation away from the text. Yaw 180 (facing north) gives a 360° turn, so the tip at y
        // -4 points up; yaw 0 (south) points it down.
        val poseStack = guiGraphics.pose()
        poseStack.pushPose()
        poseStack.translate(mapCenterX.toDouble(), mapCenterY.toDouble(), 0.0)
        poseStack.mulPose(Axis.ZP.rotationDegrees(player.yRot + 180f))
        guiGraphics.fill(-2, -2, 3, 3, 0xFF55FF55.toInt())
        guiGraphics.fill(-1, -4, 2, 2, 0xFF55FF55.toInt())
        poseStack.popPose()

        val coords = "X: ${player.blockPosition().x}, Y: ${player.blockPosition().y}, Z: ${player.blockPosition().z}"
        // The coordinates start at the map's left edge just below the map and are shifted by the
        // coordinate offsets.
        mc.font.drawInBatch(coords, (xPos + SettingsManager.coordOffsetX).toFloat(), (yPos + mapSize + SettingsManager.coordOffsetY).toFloat(), 0xFFFFFFFF.toInt(), false, guiGraphics.pose().last().pose(), mc.renderBuffers().bufferSource(), Font.DisplayMode.NORMAL, 0, LightTexture.FULL_BRIGHT)
    }
}
