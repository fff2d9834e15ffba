// Stand-in for the loader's physical sides.
package net.neoforged.api.distmarker

enum class Dist { CLIENT }
