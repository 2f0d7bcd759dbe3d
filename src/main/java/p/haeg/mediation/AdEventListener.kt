package p.haeg.mediation

import java.util.function.Consumer

/** A subscription to one event type of an EventBus; the event's data is handed to the callback as T. */
class AdEventListener<T>(val eventType: EventType2, private val callback: Consumer<T>) {

    /**
     * The cast is unchecked, so a wrong type fails only at accept. A ClassCastException there,
     * even one from inside the callback, is logged and the event dropped; other exceptions
     * propagate.
     */
    @Suppress("UNCHECKED_CAST")
    fun onEvent(data: Any?) {
        try {
            callback.accept(data as T)
        } catch (e: ClassCastException) {
            ErrorLogger.log(e)
        }
    }
}
