// Stand-in for the loader's client setup event, posted on the mod bus.
package net.neoforged.fml.event.lifecycle

import net.neoforged.bus.api.Event

class FMLClientSetupEvent : Event()
