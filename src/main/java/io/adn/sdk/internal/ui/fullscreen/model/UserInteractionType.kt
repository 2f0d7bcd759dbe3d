package io.adn.sdk.internal.ui.fullscreen.model

/**
 * Kind of user interaction: a swipe with its duration, or a touch.
 */
sealed interface UserInteractionType {
    /**
     * Duration is in seconds as a Double, so fractions are kept.
     */
    data class Swipe(
        val durationSeconds: Double
    ) : UserInteractionType

    data object Touch : UserInteractionType
}
