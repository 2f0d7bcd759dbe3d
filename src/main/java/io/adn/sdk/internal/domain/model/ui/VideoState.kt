package io.adn.sdk.internal.domain.model.ui

/**
 * Video state sealed class hierarchy defining all possible video player states.
 */
sealed class VideoState {
    /** Video is playing */
    data object Playing : VideoState()

    /** Video is paused at given position */
    data class Paused(
        val positionMs: Long,
    ) : VideoState()

    /** Video has finished playing */
    data object Finished : VideoState()
}
