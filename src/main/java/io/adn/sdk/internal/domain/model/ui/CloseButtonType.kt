package io.adn.sdk.internal.domain.model.ui

/**
 * Close button types for fullscreen ads.
 */
enum class CloseButtonType {
    /**
     * Declaration order fixes ordinal values; reordering changes ordinal() and values() order.
     */
    ProgressbarWithClose,
    CountdownWithClose,
    SimpleCross,
    GoToStore,
}
