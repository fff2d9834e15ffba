// Stand-in for the game's chat Component: plain text only.
package net.minecraft.network.chat

class Component private constructor(val string: String) {
    companion object {
        fun literal(text: String) = Component(text)
        fun empty() = Component("")
    }
}
