// Stand-in for the loader's annotations: a mod's entry points and its event bus subscribers.
package net.neoforged.fml.common

import net.neoforged.api.distmarker.Dist

annotation class Mod(val value: String)

annotation class EventBusSubscriber(val modid: String, val bus: Bus, val value: Array<Dist>) {
    enum class Bus { MOD }
}
