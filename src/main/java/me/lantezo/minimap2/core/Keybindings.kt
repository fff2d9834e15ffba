/*
 * Declares the mod's three key mappings, with default keys M, J and Q, under one shared category.
 * ModEvents registers them and ClientEvents polls them. Each name string is a translation key.
 */
package me.lantezo.minimap2.core

import net.minecraft.client.KeyMapping
import org.lwjgl.glfw.GLFW

object Keybindings {
    // Category shared by all keybindings of the mod
    private const val CATEGORY = "key.minimap2.category"

    val showMap: KeyMapping = KeyMapping(
        "key.minimap2.show_map",
        GLFW.GLFW_KEY_M,
        CATEGORY
    )

    val openMapControls: KeyMapping = KeyMapping(
        "key.minimap2.open_map_controls",
        GLFW.GLFW_KEY_J,
        CATEGORY
    )

    val showWaypoints: KeyMapping = KeyMapping(
        "key.minimap2.show_waypoints",
        GLFW.GLFW_KEY_Q,
        CATEGORY
    )
}
