package io.adn.sdk.internal.domain.repository

import android.view.View

/**
 * Domain interface for the ad video player.
 * Isolates the domain from the specific video player library.
 */
internal interface AdVideoPlayer {
    /**
     * Check this before other calls if the player may already be destroyed.
     */
    fun isDestroyed(): Boolean
    fun getPlaybackPosition(): Long

    /**
     * Returns the player view.
     */
    fun getPlayerView(): View

    fun play()

    fun pause()

    fun setMute(isMute: Boolean)

    fun release()
}
