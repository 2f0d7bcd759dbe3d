/*
 * Finds the ExoPlayer behind an ad, mutes it, and reports through a PlaybackCallback whether it
 * was already muted, along with its duration. deliver checks the feature flag and that ExoPlayer
 * exists at runtime, then fetchPlayer polls for the player. attachListener reports at once if the
 * player is playing; otherwise it adds a Player.Listener that reports later. The player and
 * listener are kept in fields so that finish and reset can remove the listener; each report
 * detaches before calling back.
 */
package p.haeg.mediation

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import kotlinx.coroutines.Dispatchers

open class GoogleExoPlayerTracker(
    private val config: PollerConfig?,
    playerParams: PlayerParams,
    private val additionalReflectionId: AdDataSource? = null,
) : AbstractTracker(playerParams), AdSink {

    private var exoPlayer: ExoPlayer? = null
    private var listener: Player.Listener? = null

    init {
        initialize()
    }

    override fun deliver(ad: Any?, callback: PlaybackCallback) {
        // These early returns never call the callback, so a caller waiting on it gets no result
        // when the flag is off, ExoPlayer is absent, or ad is null.
        if (!FeatureFlags.isEnabled()) return
        if (!isAvailable("com.google.android.exoplayer2.ExoPlayer")) return
        ad?.let {
            fetchPlayer(ad) { player ->
                attachListener(player, callback)
            }
        }
    }

    fun attachListener(player: ExoPlayer?, callback: PlaybackCallback) {
        player?.let {
            if (player.isPlaying) {
                reportPlaybackState(player, callback)
            } else {
                if (isAvailable("com.google.android.exoplayer2.Player")) {
                    try {
                        // The player and listener are stored before addListener so that
                        // detachListener can remove this exact listener later.
                        exoPlayer = player
                        listener = PlayerListenerFactory.createPlayerListener {
                            reportPlaybackState(player, callback)
                        }
                        listener?.let {
                            player.addListener(it)
                        }

                    } catch (e: Exception) {
                        ErrorLogger.log(e)
                    }
                }
            }
        }
    }


    fun reportPlaybackState(player: ExoPlayer, callback: PlaybackCallback) {
        val state = muteForTracking(player)
        // Mutes first, then reads the duration directly from the player and passes it on
        // unchanged.
        finish(callback, state, player.duration)
    }

    // Mutes the player and reports whether it was already muted.
    fun muteForTracking(player: ExoPlayer): PlaybackState {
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
        // Detaching before the callback stops a later listener event from reporting a second
        // result for the same player.
        detachListener()
        callback.onResult(PlaybackResult(playbackState, true, duration))
    }

    fun fetchPlayer(ad: Any?, callback: (ExoPlayer?) -> Unit) {
        // With no config or no dynamicPollerDetails, nothing is polled and the callback is never
        // invoked.
        val config = this.config ?: return
        config.dynamicPollerDetails?.let { dynamicPollerDetails ->
            PollerExecutor.instance.execute(
                PollerRequest(
                    delayInMs = dynamicPollerDetails.initialDelayMS,
                    timeoutSeconds = dynamicPollerDetails.timeoutMS,
                    delayMultiplier = dynamicPollerDetails.delayMultiplier,
                    adFormat = playerParams.placement,
                    pollingDispatcher = Dispatchers.Default,
                    callbackDispatcher = Dispatchers.Main,
                    coroutineScopeForStart = playerParams.scope,
                    coroutineScopeForCallback = playerParams.scope
                ),
                {
                    // additionalReflectionId, when given, overrides the data source from the
                    // player params for the reflection lookup.
                    val dataSource = additionalReflectionId ?: playerParams.dataSource
                    // Uses the ad directly when it already is an ExoPlayer. Otherwise
                    // ReflectionUtils2 searches the ad for one, guided by the poller's md.
                    ad as? ExoPlayer ?: ReflectionUtils2.findObject(
                        dataSource,
                        ExoPlayer::class.java,
                        ad,
                        config.pollerInfo.md
                    )
                },
                callback
            )
        }
    }

    fun detachListener() {
        try {
            listener?.let {
                exoPlayer?.removeListener(it)
            }
        } catch (_: Throwable) {
            //no-op
        }
        // The fields are cleared even if removeListener threw, so the tracker never keeps a stale
        // player.
        listener = null
        exoPlayer = null
    }

    override fun reset() {
        stop()
        detachListener()
    }
}
