package io.adn.sdk.internal.domain.model.ui

/**
 * Bubble template selector.
 */
internal enum class BubbleTemplate {
    Card,
    Pill,
}
