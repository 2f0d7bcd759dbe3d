package p.haeg.mediation

/**
 * The request side of a verification handler (AdSessionBase): its [requestParams]; a video ad's PlayerAdapter
 * (the params' metrics slot) gets the player data the handler publishes (EventType2.ON_AD_PLAYER_DATA_READY).
 */
open class AdListener(val requestParams: AdNetworkRequestParams) {

    /**
     * This is registered at construction only when metrics is a PlayerAdapter and the bus exists.
     * release() has to run to unregister it.
     */
    private val playerListener: AdEventListener<Any?>? = (requestParams.metrics as? PlayerAdapter)?.let { player ->
        AdEventListener<Any?>(EventType2.ON_AD_PLAYER_DATA_READY) { data -> player.deliver(data) }
            .also { requestParams.eventBus?.register(it) }
    }

    fun getAdConfig(): AdNetworkRequestParams = requestParams

    fun getEventBus(): EventBus? = requestParams.eventBus

    /** Whether the ad's page is read again (html and tag) when it refreshes. */
    fun getAdContext(): Boolean = false

    fun release() {
        // This unregisters the very instance registered above, then releases the player.
        playerListener?.let { requestParams.eventBus?.unregister(it) }
        (requestParams.metrics as? PlayerAdapter)?.release()
    }
}
