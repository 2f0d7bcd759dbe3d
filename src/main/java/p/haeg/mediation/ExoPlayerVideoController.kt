/*
 * Mutes an ExoPlayer handed over by an ad and reports its prior mute state and duration to a
 * callback. deliver mutes a player that is already playing at once; otherwise it attaches a
 * listener that mutes when the player becomes ready. reportPlaybackState drops the listener and
 * the player reference before calling back, and reset stops tracking and performs the same
 * cleanup.
 */
package p.haeg.mediation

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player

internal class ExoPlayerVideoController(playerParams: PlayerParams) :
    AbstractTracker(playerParams),
    AdSink {

    private var playerListener: Player.Listener? = null
    private var exoPlayer: ExoPlayer? = null

    init {
        initialize()
    }

    private fun releasePlayer() {
        runCatching {
            playerListener?.let {
                exoPlayer?.removeListener(it)
            }
        }

        playerListener = null
        exoPlayer = null
    }

    override fun initialize() {
        super<AdSink>.reset()
    }

    override fun reset() {
        stop()
        releasePlayer()
    }

    override fun deliver(
        player: Any?,
        callback: PlaybackCallback
    ) {

        // Returns silently when the feature is off, no player was given, or ExoPlayer is not on
        // the classpath, so the callback is not invoked in those cases.
        if (FeatureFlags.isEnabled().not()) return
        player ?: return
        if (ClassUtils.isClassAvailable(
                "com.google.android.exoplayer2.ExoPlayer"
            ).not()
        ) return

        resolvePlayer(ExoPlayer::class.java,
            player,
            onSuccess = {
                it ?: return@resolvePlayer

                if (it.isPlaying) {
                    muteAndNotify(it, callback)
                } else if (ClassUtils.isClassAvailable("com.google.android.exoplayer2.Player")) {
                    try {
                        exoPlayer = it
                        playerListener =
                            PlayerListenerFactory.createPlayerListener(
                                onReady = { muteAndNotify(it, callback) }
                            )
                        playerListener?.let { listener -> it.addListener(listener) }
                    } catch (e: Exception) {
                        ErrorLogger.log(e)
                    }
                }
            }
        )
    }

    /**
     * Reports the state before muting: a volume of 0 is left as is and reported as Muted, while a
     * volume of 0.5 is set to 0 and reported as UnMuted.
     */
    private fun toggleMute(player: ExoPlayer) = when {
        player.volume == 0f -> PlaybackState.Muted
        else -> {
            player.volume = 0f
            PlaybackState.UnMuted
        }
    }

    private fun muteAndNotify(player: ExoPlayer, callback: PlaybackCallback) {
        reportPlaybackState(callback, toggleMute(player), player.duration)
    }

    private fun reportPlaybackState(
        callback: PlaybackCallback,
        playbackState: PlaybackState,
        duration: Long
    ) {
        // Detaches the listener before reporting, so it does not stay attached to this player
        // after the result is delivered.
        releasePlayer()
        callback.onResult(PlaybackResult(playbackState, true, duration))
    }

    companion object

}
