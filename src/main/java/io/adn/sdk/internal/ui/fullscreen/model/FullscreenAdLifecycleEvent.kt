package io.adn.sdk.internal.ui.fullscreen.model

/**
 * Lifecycle events of a fullscreen ad.
 */
enum class FullscreenAdLifecycleEvent {
    /** The ad has been shown. */
    Shown,

    /** The ad content is displayed. */
    Displayed,

    /** The user clicked on the ad. */
    Clicked,

    /** The ad was dismissed. */
    Dismissed,

    /** The ad scene was destroyed. */
    Destroyed,
}
