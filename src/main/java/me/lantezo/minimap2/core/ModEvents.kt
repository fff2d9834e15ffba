/*
 * Registers the three key mappings from Keybindings on the mod event bus, on the client only, so
 * they appear in the controls and ClientEvents can poll them.
 */
package me.lantezo.minimap2.core

import net.neoforged.api.distmarker.Dist
import net.neoforged.bus.api.SubscribeEvent
import net.neoforged.fml.common.EventBusSubscriber
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent

@EventBusSubscriber(modid = "minimap2", bus = EventBusSubscriber.Bus.MOD, value = [Dist.CLIENT])
object ModEvents {

    @SubscribeEvent
    fun onRegisterKeybindings(event: RegisterKeyMappingsEvent) {
        event.register(Keybindings.showMap)
        event.register(Keybindings.openMapControls)
        event.register(Keybindings.showWaypoints)
    }
}
