package p.haeg.mediation

/**
 * The tracker used when an ad's own player type is missing: mutes a standard ExoPlayer found in the ad
 * (ExoPlayer 2 when present, else media3).
 */
class FallbackTracker(playerParams: PlayerParams) : AbstractTracker(playerParams), AdSink {

    private var delegate: AdSink? = null

    override fun deliver(emitter: Any?, callback: PlaybackCallback) {
        // With muting off, no delegate is made.
        if (!FeatureFlags.isEnabled()) return
        val sink: AdSink = when {
            // ExoPlayer 2 is tried first; with neither player class present nothing is delivered
            // and delegate is left as it was.
            isAvailable("com.google.android.exoplayer2.ExoPlayer") -> ExoPlayerVideoController(playerParams)
            isAvailable("androidx.media3.exoplayer.ExoPlayer") -> ExoPlayerMuteController(playerParams)
            else -> return
        }
        delegate = sink
        sink.deliver(emitter, callback)
    }

    override fun reset() {
        stop()
        // The delegate is reset after this tracker stops, then dropped so the next deliver picks a
        // fresh one.
        delegate?.reset()
        delegate = null
    }
}
