/*
 * Mutes the video player inside an MBridge ad and reports, through a PlaybackCallback, whether it
 * was already muted, along with its duration. If the MBridge SimpleExoPlayer class is missing, or
 * no player is found, the work passes to a FallbackTracker. A paused player gets a
 * PlayerStateListener, which calls back into reportPlaybackState once the player is ready. The
 * player and listener fields let finish and reset remove that listener.
 */
package p.haeg.mediation

import com.mbridge.msdk.playercommon.exoplayer2.Player
import com.mbridge.msdk.playercommon.exoplayer2.SimpleExoPlayer

class MBridgeVideoTracker(
    playerParams: PlayerParams,
) : AbstractTracker(playerParams), AdSink {

    private var players: SimpleExoPlayer? = null
    private var listener: Player.DefaultEventListener? = null

    init {
        initialize()
    }

    fun copyParams(): PlayerParams {
        // Only the data source changes, to UNCACHEABLE; every other player param carries over to
        // the fallback tracker.
        return playerParams.copy(dataSource = AdDataSource.UNCACHEABLE)
    }

    override fun deliver(ad: Any?, callback: PlaybackCallback) {
        // When the flag is off, neither this tracker nor the fallback reports anything.
        if (!FeatureFlags.isEnabled()) return

        if (!isAvailable("com.mbridge.msdk.playercommon.exoplayer2.SimpleExoPlayer")) {
            val fallback = FallbackTracker(copyParams())
            fallback.deliver(ad, callback)
            return
        }

        ad?.let {
            resolvePlayer(SimpleExoPlayer::class.java, ad) { player ->
                player?.let {
                    if (player.isPlaying) {
                        reportPlaybackState(player, callback)
                    } else {
                        if (isAvailable("com.mbridge.msdk.playercommon.exoplayer2.Player")) {
                            try {
                                players = player
                                listener = PlayerStateListener(this, player, callback)
                                listener?.let {
                                    player.addListener(it)
                                }
                            } catch (e: Exception) {
                                ErrorLogger.log(e)
                            }
                        }
                    }
                } ?: run {
                    // The fallback also runs when the MBridge classes exist but resolvePlayer
                    // finds no player.
                    val fallback = FallbackTracker(copyParams())
                    fallback.deliver(ad, callback)
                }
            }
        }
    }

    fun reportPlaybackState(player: SimpleExoPlayer, callback: PlaybackCallback) {
        val state = muteForTracking(player)
        finish(callback, state, player.duration)
    }

    // Mutes the player and reports whether it was already muted.
    fun muteForTracking(player: SimpleExoPlayer): PlaybackState {
        return if (player.volume == 0f) {
            PlaybackState.Muted
        } else {
            player.volume = 0f
            PlaybackState.UnMuted
        }
    }

    fun finish(
        callback: PlaybackCallback,
        playbackState: PlaybackState,
        duration: Long
    ) {
        // The listener is removed before the callback, so a later STATE_READY event cannot report
        // a second time; errors from removal are ignored.
        try {
            listener?.let {
                players?.removeListener(it)
            }
        } catch (_: Throwable) {
        }
        players = null
        listener = null
        callback.onResult(PlaybackResult(playbackState, true, duration))
    }

    /**
     * Stops the tracker, then drops the listener and player exactly as finish does, but without
     * calling back.
     */
    override fun reset() {
        stop()
        try {
            listener?.let {
                players?.removeListener(it)
            }
        } catch (_: Throwable) {
            //no-op
        }
        players = null
        listener = null
    }
}
