/*
 * Enumerates the three display modes: Overlay, Push and BlurOverlay.
 */
package io.adn.sdk.internal.domain.model.ad

enum class DisplayMode {
    Overlay, Push, BlurOverlay
}
