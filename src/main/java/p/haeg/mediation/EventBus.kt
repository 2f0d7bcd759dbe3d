package p.haeg.mediation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** Delivers posted events to the listeners registered for their type, each in the bus's scope. */
class EventBus(private val scope: CoroutineScope) {
    private val listeners = ConcurrentHashMap<EventType2, CopyOnWriteArrayList<AdEventListener<*>>>()

    fun register(listener: AdEventListener<*>?) {
        listener ?: return
        // addIfAbsent keeps a listener registered twice from hearing each event twice.
        listeners.getOrPut(listener.eventType) { CopyOnWriteArrayList() }.addIfAbsent(listener)
    }

    fun unregister(listener: AdEventListener<*>?) {
        listener ?: return
        listeners[listener.eventType]?.remove(listener)
    }

    fun post(eventType: EventType2, data: Any?) {
        // The copy-on-write list is iterated as a snapshot, so listeners added or removed
        // meanwhile don't disturb this delivery.
        val targets = listeners[eventType] ?: return
        for (listener in targets) {
            // Each listener gets its own coroutine with the shared handler, so one that throws
            // does not keep the event from the rest.
            scope.launch(exceptionHandler) { listener.onEvent(data) }
        }
    }

    fun hasListeners(eventType: EventType2): Boolean = listeners[eventType]?.isNotEmpty() == true

    fun clear() {
        listeners.clear()
    }
}
