package p.haeg.mediation

/** Hands the ad's player data, when the ad publishes it on [eventBus], to [onPlayerData]; [release] stops listening. */
class PlayerController(
    private val eventBus: EventBus,
    val playerParams: PlayerParams,
    onPlayerData: (Any?) -> Unit
) {

    private val listener = AdEventListener<Any?>(EventType2.ON_AD_PLAYER_DATA_READY) { onPlayerData(it) }

    init {
        // Registered on creation; the listener stays on the bus until release is called.
        eventBus.register(listener)
    }

    fun release() {
        eventBus.unregister(listener)
    }
}
