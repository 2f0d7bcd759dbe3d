package io.adn.sdk.internal.domain.repository

import io.adn.sdk.internal.domain.model.ad.PlaybackProgress

/**
 * Interface for tracking video ad events.
 */
internal interface VideoAdTracking {
    /**
     * Tracks the click event on the video ad.
     */
    fun trackAdClick()

    /**
     * Tracks video playback progress events.
     *
     * @param progress Current playback progress
     */
    fun trackPlaybackProgress(progress: PlaybackProgress)

    /**
     * Tracks mute/unmute state changes.
     *
     * @param isMuted `true` if video is muted, `false` if unmuted
     */
    fun trackMute(isMuted: Boolean)

    /**
     * Tracks playback state changes (play/pause).
     *
     * @param isPlaying `true` if video is playing, `false` if paused
     */
    fun trackPlaybackStateChange(isPlaying: Boolean)
}
