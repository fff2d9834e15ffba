// Stand-in for the game's players.
package net.minecraft.world.entity.player

import net.minecraft.network.chat.Component
import net.minecraft.world.entity.Entity
import net.minecraft.world.level.Level

open class Player(level: Level, private val name: String) : Entity(level) {
    var permissionLevel = 0
    /** Client messages shown to this player. */
    val messages = mutableListOf<String>()
    override val displayName get() = Component.literal(name)

    fun hasPermissions(level: Int) = permissionLevel >= level
    /**
     * The overlay flag is ignored here, while the game shows overlay messages above the hotbar.
     */
    fun displayClientMessage(message: Component, overlay: Boolean) { messages += message.string }
}
