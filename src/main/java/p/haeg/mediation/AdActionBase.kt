package p.haeg.mediation

/**
 * An action an ad's session events drive: [create] registers the listeners [fillEventsData] lists on [eventBus]
 * (the session's; the SDK's when unset), [performAction] runs [prepareAction] and then the done callback,
 * [finish] unregisters them.
 */
abstract class AdActionBase {

    private val eventsData = mutableListOf<AdEventListener<*>>()
    private var onDone: (() -> Unit)? = null
    var eventBus: EventBus? = null

    fun getEventsData(): MutableList<AdEventListener<*>> = eventsData

    open fun create(onDoneCallback: () -> Unit): AdActionBase? {
        onDone = onDoneCallback
        fillEventsData()
        // The bus is read again in finish(), so changing eventBus between create and finish
        // unregisters from another bus than the listeners were registered on.
        val bus = eventBus ?: AdQualityRegistry.getEventBus()
        eventsData.forEach { bus.register(it) }
        return this
    }

    abstract fun fillEventsData()

    abstract fun <T> prepareAction(data: Any?, onResult: (T) -> Unit)

    abstract fun releaseResources()

    abstract fun stop()

    fun performAction() {
        // The result callback is ignored: onDone runs as soon as prepareAction returns.
        prepareAction<Any?>(null) {}
        onDone?.invoke()
    }

    fun finish() {
        val bus = eventBus ?: AdQualityRegistry.getEventBus()
        eventsData.forEach { bus.unregister(it) }
        // Cleared so a later create() registers only what fillEventsData adds then.
        eventsData.clear()
    }
}
