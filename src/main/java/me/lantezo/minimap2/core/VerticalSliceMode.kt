/*
 * Choices for SettingsManager.verticalSliceMode, which are saved and loaded by constant name.
 */
package me.lantezo.minimap2.core

enum class VerticalSliceMode {
    OFF,
    CAVES,
    SURFACE,
    ALL
}
