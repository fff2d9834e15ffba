package me.lantezo.minimap2

import me.lantezo.minimap2.core.ClientEvents
import me.lantezo.minimap2.core.MapDataManager
import me.lantezo.minimap2.core.SettingsManager
import me.lantezo.minimap2.core.WaypointManager

import net.neoforged.bus.api.IEventBus
import net.neoforged.bus.api.SubscribeEvent
import net.neoforged.fml.common.Mod
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent
import net.neoforged.neoforge.common.NeoForge

import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger

/**
 * The mod loader builds this class and passes in the mod event bus; nothing here calls it
 * directly.
 */
@Suppress("unused")
@Mod(Minimap2Mod.MOD_ID)
class Minimap2Mod(modEventBus: IEventBus) {

    companion object {
        const val MOD_ID = "minimap2"
        val LOGGER: Logger = LogManager.getLogger()
    }

    /**
     * The mod bus carries lifecycle events such as client setup. The game bus carries in-game
     * events, which ClientEvents handles.
     */
    init {
        // Register our mod to listen to events on the mod event bus.
        modEventBus.register(this)

        // Register the ClientEvents class on the game's event bus.
        NeoForge.EVENT_BUS.register(ClientEvents)
    }

    /**
     * Fired once during client setup; loads the saved settings, waypoints and discovered chunks.
     */
    @SubscribeEvent
    fun onClientSetup(event: FMLClientSetupEvent) {
        // Runs once on the client, so saved data is loaded before the map first draws.
        LOGGER.info("Client setup complete. Loading all data.")
        
        // Trigger the loading of saved data.
        SettingsManager.loadSettings()
        WaypointManager.loadWaypoints()
        MapDataManager.loadDiscoveredChunks()
    }
}
