package io.privonor.wave

/**
 * How a video frame is sized within its container.
 */
enum class ResizeMode {
    /** Keep the aspect ratio, shrinking the width or the height so the whole frame fits. */
    FIT,
}
