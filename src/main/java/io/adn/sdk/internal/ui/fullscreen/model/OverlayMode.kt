/*
 * Two overlay styles: Transparent for DisplayMode.Overlay scenes, Blurred for BlurOverlay scenes.
 */
package io.adn.sdk.internal.ui.fullscreen.model

enum class OverlayMode {
    Transparent,
    Blurred
}
