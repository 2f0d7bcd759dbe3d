package io.adn.sdk.internal.domain.model.ui

/**
 * Idle-state animation applied to the bubble content.
 */
enum class BubbleAnimation {
    /**
     * Leaves the bubble content still while idle.
     */
    None,
    Float,
    Pulse,
}
