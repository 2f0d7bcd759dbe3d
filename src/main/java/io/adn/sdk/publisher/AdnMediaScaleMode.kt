package io.adn.sdk.publisher

/**
 * Defines how a video player scales its content within its bounds.
 * This is particularly useful in full-screen mode to handle different video aspect ratios.
 */
enum class AdnMediaScaleMode {
    /**
     * The video will be scaled to fit within the player's bounds, preserving its aspect ratio.
     * This may result in black bars (letterboxing or pillarboxing) but ensures no part of
     * the video is cropped.
     *
     * Best for: Viewing content where seeing the entire frame is the priority.
     */
    Fit,

    /**
     * The video will be scaled to fill the player's bounds, preserving its aspect ratio.
     * This may result in some parts of the video frame being cropped out from the edges.
     * This is similar to the default behavior of most media players in full-screen.
     *
     * Best for: Viewing content where maximizing screen usage is the priority.
     */
    Zoom
}
