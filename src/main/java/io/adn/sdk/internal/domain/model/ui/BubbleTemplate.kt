package io.adn.sdk.internal.domain.model.ui

/**
 * Bubble template selector.
 */
enum class BubbleTemplate {
    /**
     * Adding a constant forces every exhaustive when over this enum to handle it.
     */
    Card,
    Pill,
}
