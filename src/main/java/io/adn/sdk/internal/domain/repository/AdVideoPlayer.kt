package io.adn.sdk.internal.domain.repository

import android.view.View

/**
 * Domain interface for the ad video player.
 * Isolates the domain from the specific video player library.
 */
internal interface AdVideoPlayer {
    val isDestroyed: Boolean
    val playbackPosition: Long

    /**
     * Returns the player view.
     */
    val playerView: View

    fun play()

    fun pause()

    fun setMute(isMute: Boolean)

    fun release()
}
