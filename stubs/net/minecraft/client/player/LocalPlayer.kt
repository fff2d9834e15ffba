// Stand-in for the game's local player. Its connection stands in for the game's server: it only
// records what was sent.
package net.minecraft.client.player

import net.minecraft.world.entity.player.Player
import net.minecraft.world.level.Level

class ClientPacketListener {
    /** "command: ..." and "chat: ..." lines, in the order sent. */
    val sent = mutableListOf<String>()
    fun sendCommand(command: String) { sent += "command: $command" }
    fun sendChat(message: String) { sent += "chat: $message" }
}

class LocalPlayer(level: Level, name: String) : Player(level, name) {
    val connection = ClientPacketListener()
}
