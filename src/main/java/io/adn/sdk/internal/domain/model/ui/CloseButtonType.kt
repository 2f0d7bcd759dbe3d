package io.adn.sdk.internal.domain.model.ui

/**
 * Close button types for fullscreen ads.
 */
internal enum class CloseButtonType {
    ProgressbarWithClose,
    CountdownWithClose,
    SimpleCross,
    GoToStore,
}
