package io.adn.sdk.internal.domain.repository

import io.adn.sdk.internal.domain.model.ad.PlaybackProgress

/**
 * Interface for tracking video playback events.
 */
internal interface AdVideoTracker {
    /** Track video playback progress update */
    fun trackProgress(progress: PlaybackProgress)

    /** Track video playback state changes (play/pause) */
    fun trackPlaybackState(isPlaying: Boolean)

    /** Track video mute state changes */
    fun trackMuteState(isMuted: Boolean)
}
