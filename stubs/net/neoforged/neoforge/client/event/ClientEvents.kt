// Stand-in for the loader's client events.
package net.neoforged.neoforge.client.event

import net.minecraft.client.KeyMapping
import net.minecraft.client.gui.GuiGraphics
import net.neoforged.bus.api.Event

/** Posted on the mod bus; registered mappings receive key presses. */
class RegisterKeyMappingsEvent(private val keyMappings: MutableList<KeyMapping>) : Event() {
    fun register(mapping: KeyMapping) { keyMappings += mapping }
}

abstract class InputEvent : Event() {
    class Key : InputEvent()
}

abstract class RenderGuiEvent(val guiGraphics: GuiGraphics) : Event() {
    class Post(guiGraphics: GuiGraphics) : RenderGuiEvent(guiGraphics)
}
