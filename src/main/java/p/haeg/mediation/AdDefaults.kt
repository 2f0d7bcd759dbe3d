package p.haeg.mediation

/** The latest video-player report of the trackers; [reset] when a tracker starts on a new ad. */
object AdDefaults {

    /**
     * Volatile so a write on one thread is seen by readers on others.
     */
    @Volatile
    var lastResult: PlaybackResult? = null

    fun reset() {
        lastResult = null
    }
}
