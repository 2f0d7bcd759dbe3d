package io.adn.sdk.internal.domain.model.ad

internal enum class DisplayMode {
    Overlay, Push, BlurOverlay
}
