/*
 * Entry object for the "minimap2" mod: its init block logs a load message and registers
 * ClientEvents on the NeoForge game event bus.
 */
package me.lantezo.minimap2

import me.lantezo.minimap2.core.ClientEvents

import net.neoforged.fml.common.Mod
import net.neoforged.neoforge.common.NeoForge

import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger

@Mod("minimap2")
object Minimap2 {
    const val ID = "minimap2"
    const val MOD_ID = ID

    val LOGGER: Logger = LogManager.getLogger()

    init {
        LOGGER.info("minimap2 has loaded.")
        NeoForge.EVENT_BUS.register(ClientEvents)
    }
}
