/*
 * Mutes an ExoPlayer found in an ad object and reports to a PlaybackCallback whether it was
 * already muted, along with its duration. deliver resolves the player, and a player that is
 * already playing is handled at once. Otherwise a listener waits for the ready state before
 * reporting. The player and listener fields persist from deliver until releasePlayer or reset
 * detaches the listener and clears both.
 */
package p.haeg.mediation

import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

class ExoPlayerMuteController(playerParams: PlayerParams) :
    AbstractTracker(playerParams), AdSink {

    private var player: ExoPlayer? = null
    private var playerListener: Player.Listener? = null

    init {
        initialize()
    }

    override fun deliver(any: Any?, callback: PlaybackCallback) {
        if (any == null) return

        // Returns early when the media3 ExoPlayer class is absent at runtime, before any ExoPlayer
        // type is touched.
        if (!ClassUtils.isClassAvailable("androidx.media3.exoplayer.ExoPlayer")) return

        resolvePlayer(ExoPlayer::class.java, any) { exoPlayer ->
            if (exoPlayer != null) {
                // A playing player is muted and reported immediately; a paused or idle one is
                // reported only once it reaches STATE_READY.
                if (exoPlayer.isPlaying) {
                    reportState(exoPlayer, callback)
                } else if (ClassUtils.isClassAvailable("androidx.media3.common.Player")) {
                    try {
                        // Stored so that releasePlayer or reset can remove the listener later.
                        player = exoPlayer
                        playerListener = object : Player.Listener {
                            override fun onPlaybackStateChanged(state: Int) {
                                // Other state changes are ignored; reportState goes through
                                // releasePlayer, which removes this listener, so it reports at
                                // most once.
                                if (state == Player.STATE_READY) {
                                    reportState(exoPlayer, callback)
                                }
                            }
                        }
                        playerListener?.let { listener ->
                            exoPlayer.addListener(listener)
                        }
                    } catch (e: Exception) {
                        ErrorLogger.log(e)
                    }
                }
            }
        }
    }

    /**
     * Reports the current mute state and duration of [exoPlayer] to [callback].
     */
    private fun reportState(exoPlayer: ExoPlayer, callback: PlaybackCallback) {
        // toggleMute runs first, so the state passed on is the one the player had before it was
        // muted.
        releasePlayer(callback, toggleMute(exoPlayer), exoPlayer.duration)
    }

    /**
     * Mutes the given ExoPlayer instance if needed and returns the state it had before.
     */
    private fun toggleMute(exoPlayer: ExoPlayer): PlaybackState {
        // Zero volume counts as muted. For example, volume 0.5 is set to 0 and UnMuted is
        // returned.
        val isMuted = exoPlayer.volume == 0f
        if (isMuted) {
            return PlaybackState.Muted
        }
        exoPlayer.volume = 0f
        return PlaybackState.UnMuted
    }

    /**
     * Detaches the state listener, drops the player and reports the result to [callback].
     */
    internal fun releasePlayer(
        callback: PlaybackCallback,
        playbackState: PlaybackState,
        duration: Long
    ) {
        try {
            // Errors while removing the listener are swallowed, so the fields are still cleared
            // and the callback still runs.
            playerListener?.let { curListener -> player?.removeListener(curListener) }
        } catch (e: Throwable) {
        }
        player = null
        playerListener = null
        callback.onResult(PlaybackResult(playbackState, true, duration))
    }

    /**
     * Stops tracking, detaches any existing listener and releases the player reference.
     */
    override fun reset() {
        // Unlike releasePlayer, reset calls stop() and never invokes a callback.
        stop()
        try {
            playerListener?.let { curListener ->
                player?.removeListener(curListener)
            }
        } catch (e: Throwable) {
        }
        player = null
        playerListener = null
    }

    companion object
}
