package p.haeg.mediation

/** Receives a player tracker's [PlaybackResult]. */
fun interface PlaybackCallback {
    /**
     * PlayerAdapter stores the result in AdDefaults before calling this.
     */
    fun onResult(result: PlaybackResult)
}
