package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk

/**
 * The video-player tracker of one ad: picks the [AdSink] for the ad's network and hands it what the ad
 * publishes (its view, activity or player); the tracker mutes the player when the config asks for it and
 * reports the state it found, which is kept in [AdDefaults] and handed to the callback.
 */
class PlayerAdapter(val playerParams: PlayerParams) {

    private var sink: AdSink? = null

    fun deliver(emitter: Any?, callback: PlaybackCallback? = null) {
        // The tracker is made once and reused for every later deliver, until release drops it.
        val tracker = sink ?: createSink().also { sink = it }
        tracker.deliver(emitter) { result ->
            AdDefaults.lastResult = result
            callback?.onResult(result)
        }
    }

    /**
     * Networks without their own tracker get the fallback. ADMOB and GAM share the ExoPlayer
     * tracker, with default poller settings.
     */
    private fun createSink(): AdSink = when (playerParams.sdk) {
        AdSdk.BIGO_ADS -> BigoVideoMuteHandler(playerParams)
        AdSdk.UNITY -> UnityVideoAdapter(playerParams)
        AdSdk.MINTEGRAL -> MBridgeVideoTracker(playerParams)
        AdSdk.ADMOB, AdSdk.GAM -> GoogleExoPlayerTracker(PollerConfig(), playerParams)
        else -> FallbackTracker(playerParams)
    }

    fun release() {
        // With the sink cleared, the next deliver builds a new tracker.
        sink?.reset()
        sink = null
    }
}
