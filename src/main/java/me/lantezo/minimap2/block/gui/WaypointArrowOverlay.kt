/*
 * Draws a faint ring at the screen centre and, for each waypoint, a coloured marker on that ring
 * plus a name and distance label just outside it, placed by the waypoint's horizontal bearing
 * relative to where the player faces. render does nothing until toggleVisibility has set
 * isVisible. It reads WaypointManager.waypoints afresh on every call, so added or edited waypoints
 * show up on the next frame.
 */
package me.lantezo.minimap2.block.gui

import com.mojang.math.Axis
import me.lantezo.minimap2.core.WaypointManager
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.world.phys.Vec3
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin

object WaypointArrowOverlay {

    var isVisible = false

    fun toggleVisibility() {
        isVisible = !isVisible
    }

    fun render(guiGraphics: GuiGraphics) {
        if (!isVisible) return

        val mc = Minecraft.getInstance()
        val player = mc.player ?: return


        val screenWidth = mc.window.guiScaledWidth
        val screenHeight = mc.window.guiScaledHeight
        val centerX = screenWidth / 2.0
        val centerY = screenHeight / 2.0
        val arrowRadius = 80.0


        val circleColor = 0x30FFFFFF
        // Draws 72 one-pixel dots, one every 5 degrees, at radius 80; the 0x30 alpha keeps the
        // ring faint.
        for (angle in 0 until 360 step 5) {
            val rad = Math.toRadians(angle.toDouble())
            val x = centerX + arrowRadius * cos(rad)
            val y = centerY + arrowRadius * sin(rad)
            guiGraphics.fill(x.toInt(), y.toInt(), x.toInt() + 1, y.toInt() + 1, circleColor)
        }

        val playerLookVec = player.lookAngle.normalize()
        // Dropping y and renormalising leaves only the horizontal heading, so looking up or down
        // does not move the markers.
        val playerForward = Vec3(playerLookVec.x, 0.0, playerLookVec.z).normalize()

        for (waypoint in WaypointManager.waypoints) {
            val waypointDir = Vec3.atCenterOf(waypoint.pos).subtract(player.position()).normalize()
            val waypointForward = Vec3(waypointDir.x, 0.0, waypointDir.z).normalize()
            val distance = player.position().distanceTo(Vec3.atCenterOf(waypoint.pos))

            // Signed horizontal angle from the look direction to the waypoint
            var angle = acos(playerForward.dot(waypointForward).coerceIn(-1.0, 1.0))
            // acos only yields 0 to pi, so the sign of the cross product's y is what tells the two
            // sides apart.
            if (playerForward.cross(waypointForward).y > 0) {
                angle = -angle
            }

            // Angle 0 (straight ahead) gives (centerX, centerY - 80), the top of the ring; pi
            // (behind) gives the bottom, centerY + 80.
            val arrowX = centerX + arrowRadius * sin(angle)
            val arrowY = centerY - arrowRadius * cos(angle)

            val poseStack = guiGraphics.pose()
            poseStack.pushPose()


            poseStack.translate(arrowX, arrowY, 0.0)
            poseStack.mulPose(Axis.ZP.rotation(angle.toFloat()))


            // Waypoint colours are stored as 0xRRGGBB, so OR-ing in 0xFF000000 makes the marker
            // fully opaque.
            guiGraphics.fill(-3, -3, 4, 4, waypoint.color or 0xFF000000.toInt())
            guiGraphics.fill(-1, -5, 2, 2, waypoint.color or 0xFF000000.toInt())

            poseStack.popPose()

            val text = "${waypoint.name} [${distance.toInt()}m]"
            val textWidth = mc.font.width(text)
            // The label sits 15 units beyond the marker and is centred on that point by
            // subtracting half its width and half the font's line height.
            val textX = centerX + (arrowRadius + 15) * sin(angle) - textWidth / 2
            val textY = centerY - (arrowRadius + 15) * cos(angle) - mc.font.lineHeight / 2
            guiGraphics.drawString(mc.font, text, textX.toInt(), textY.toInt(), waypoint.color)
        }
    }
}
