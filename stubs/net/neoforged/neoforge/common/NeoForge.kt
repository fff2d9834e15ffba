// Stand-in for the loader's game event bus holder; the bus itself is the real one.
package net.neoforged.neoforge.common

import net.neoforged.bus.api.BusBuilder
import net.neoforged.bus.api.IEventBus

object NeoForge {
    val EVENT_BUS: IEventBus = BusBuilder.builder().build()
}
