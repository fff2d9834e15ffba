// Stand-in for the game client: its window, screen, level and player, key mappings, and the
// keyboard, mouse, tick and frame handling that feeds the mod's events.
package net.minecraft.client

import net.minecraft.client.gui.Font
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.screens.Screen
import net.minecraft.client.player.LocalPlayer
import net.minecraft.client.renderer.RenderBuffers
import net.minecraft.world.level.Level
import net.neoforged.neoforge.client.event.InputEvent
import net.neoforged.neoforge.client.event.RenderGuiEvent
import net.neoforged.neoforge.common.NeoForge
import net.neoforged.neoforge.event.tick.PlayerTickEvent
import java.awt.image.BufferedImage
import java.io.File

class KeyMapping(name: String, val key: Int, category: String) {
    private var clickCount = 0

    fun click() { clickCount++ }
    fun consumeClick() = (clickCount > 0).also { if (it) clickCount-- }
    fun matches(keyCode: Int, scanCode: Int) = keyCode == key
}

class Window(val width: Int, val height: Int, val guiScale: Int) {
    val guiScaledWidth get() = width / guiScale
    val guiScaledHeight get() = height / guiScale
}

class Minecraft(val gameDirectory: File) {
    val window = Window(854, 480, 2)
    val font = Font()
    private val renderBuffers = RenderBuffers(window.guiScale)
    var level: Level? = null
    var player: LocalPlayer? = null
    var screen: Screen? = null
        private set
    /** The key mappings registered through RegisterKeyMappingsEvent. */
    val keyMappings = mutableListOf<KeyMapping>()

    init { instance = this }

    fun renderBuffers() = renderBuffers

    fun setScreen(screen: Screen?) {
        this.screen = screen
        screen?.init(this, window.guiScaledWidth, window.guiScaledHeight)
    }

    /** A key press: to the open screen, else to the mappings bound to it; then InputEvent.Key. */
    fun keyPress(key: Int) {
        screen?.keyPressed(key, 0, 0) ?: keyMappings.filter { it.key == key }.forEach { it.click() }
        NeoForge.EVENT_BUS.post(InputEvent.Key())
    }

    fun charTyped(c: Char) { screen?.charTyped(c, 0) }

    fun mouseClick(x: Double, y: Double) { screen?.mouseClicked(x, y, 0) }

    fun mouseDrag(x: Double, y: Double, dx: Double, dy: Double) {
        mouseClick(x, y)
        screen?.mouseDragged(x + dx, y + dy, 0, dx, dy)
    }

    fun mouseScroll(x: Double, y: Double, notches: Int) = repeat(Math.abs(notches)) {
        screen?.mouseScrolled(x, y, 0.0, Math.signum(notches.toDouble()))
    }

    fun tick() {
        val player = player ?: return
        player.tickCount++
        NeoForge.EVENT_BUS.post(PlayerTickEvent.Post(player))
    }

    /** One frame: the world as a plain sky, the HUD, then the open screen. Returns the image and the strings drawn. */
    fun renderFrame(): Pair<BufferedImage, List<String>> {
        val source = renderBuffers.bufferSource()
        source.begin(window.width, window.height)
        val graphics = GuiGraphics(source)
        graphics.fill(0, 0, window.guiScaledWidth, window.guiScaledHeight, 0xFF78A7FF.toInt())
        NeoForge.EVENT_BUS.post(RenderGuiEvent.Post(graphics))
        screen?.render(graphics, -1, -1, 0f)
        return source.image to source.texts.toList()
    }

    companion object {
        private var instance: Minecraft? = null
        fun getInstance() = instance!!
    }
}
