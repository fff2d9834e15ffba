// Stand-in for the game's and the loader's part: loads minimap2 as the loader does, builds a flat
// world with the local player, then plays the player's part from a script on standard input.
package launcher

import me.lantezo.minimap2.Minimap2
import me.lantezo.minimap2.Minimap2Mod
import me.lantezo.minimap2.core.ModEvents
import net.minecraft.client.Minecraft
import net.minecraft.client.player.LocalPlayer
import net.minecraft.core.BlockPos
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.monster.Monster
import net.minecraft.world.entity.player.Player
import net.minecraft.world.level.BlockState
import net.minecraft.world.level.Level
import net.neoforged.bus.api.BusBuilder
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent
import org.lwjgl.glfw.GLFW
import java.io.File
import javax.imageio.ImageIO

/** Constructs the mod's entry points, registers ModEvents on the mod bus, fires the lifecycle events, then enters the world. */
fun startGame(gameDirectory: File): Minecraft {
    val minecraft = Minecraft(gameDirectory)
    val modBus = BusBuilder.builder().build()
    Minimap2.LOGGER // the object's first use runs its init, as the Kotlin language loader does
    Minimap2Mod(modBus)
    // NeoForge itself registers classes annotated with EventBusSubscriber on the mod bus. This
    // launcher scans no annotations, so ModEvents is registered here by hand, and no other
    // subscriber is registered.
    modBus.register(ModEvents)
    modBus.post(RegisterKeyMappingsEvent(minecraft.keyMappings))
    modBus.post(FMLClientSetupEvent())
    return minecraft.also { enterWorld(it) }
}

/** A new flat level with the player "Player" at (0.5, 64, 0.5), facing +Z. */
fun enterWorld(minecraft: Minecraft) {
    val level = Level(true)
    minecraft.level = level
    minecraft.player = LocalPlayer(level, "Player").also { it.setPos(0.5, 64.0, 0.5); level.entities += it }
}

private fun keyCode(name: String) = when (name) {
    "ESCAPE" -> GLFW.GLFW_KEY_ESCAPE
    "BACKSPACE" -> GLFW.GLFW_KEY_BACKSPACE
    "ENTER" -> GLFW.GLFW_KEY_ENTER
    else -> name.single().uppercaseChar().also { require(it.isLetterOrDigit()) { "unknown key $name" } }.code
}

private fun spawn(level: Level, words: List<String>) {
    val entity: Entity = when (words[1]) {
        "hostile" -> Monster(level)
        "passive" -> Entity(level)
        "player" -> Player(level, words[2])
        else -> throw IllegalArgumentException("unknown entity ${words[1]}")
    }
    val (x, y, z) = words.takeLast(3).map { it.toDouble() }
    entity.setPos(x, y, z)
    level.entities += entity
}

/** Plays one command of the script. */
fun play(minecraft: Minecraft, line: String) {
    val words = line.split(" ")
    val rest = line.substringAfter(" ", "")
    val numbers by lazy { words.drop(1).map { it.toDouble() } }
    val player = minecraft.player!!
    when (words[0]) {
        "key" -> repeat(words.getOrNull(2)?.toInt() ?: 1) { minecraft.keyPress(keyCode(words[1])) }
        "type" -> rest.forEach { minecraft.charTyped(it) }
        "click" -> minecraft.mouseClick(numbers[0], numbers[1])
        "button" -> {
            val button = minecraft.screen?.children()?.firstOrNull { it.message.string == rest } ?: throw IllegalArgumentException("no button $rest")
            minecraft.mouseClick(button.x + button.width / 2.0, button.y + button.height / 2.0)
        }
        "drag" -> minecraft.mouseDrag(numbers[0], numbers[1], numbers[2], numbers[3])
        "scroll" -> minecraft.mouseScroll(numbers[0], numbers[1], words[3].toInt())
        "tick" -> repeat(words[1].toInt()) { minecraft.tick() }
        "player" -> {
            player.setPos(numbers[0], numbers[1], numbers[2])
            if (numbers.size == 5) { player.yRot = numbers[3].toFloat(); player.xRot = numbers[4].toFloat() }
        }
        "op" -> player.permissionLevel = words[1].toInt()
        "block" -> minecraft.level!!.setBlock(BlockPos(words[1].toInt(), words[2].toInt(), words[3].toInt()), BlockState.valueOf(words[4].uppercase()))
        "spawn" -> spawn(minecraft.level!!, words)
        "frame" -> {
            val (image, texts) = minecraft.renderFrame()
            ImageIO.write(image, "png", File(rest))
            texts.forEach { println("text: $it") }
        }
        else -> throw IllegalArgumentException("unknown command ${words[0]}")
    }
}

fun main(args: Array<String>) {
    val minecraft = startGame(File(args.getOrElse(0) { "run" }))
    val player = minecraft.player!!
    var screen = minecraft.screen
    System.`in`.bufferedReader().lineSequence().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
        try {
            play(minecraft, line)
        } catch (e: Exception) {
            println("error: $line: $e")
        }
        player.connection.sent.forEach { println(it) }
        player.messages.forEach { println("message: $it") }
        player.connection.sent.clear(); player.messages.clear()
        if (minecraft.screen !== screen) {
            screen = minecraft.screen
            println("screen: ${screen?.javaClass?.simpleName ?: "none"}")
        }
    }
}
