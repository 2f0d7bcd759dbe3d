/*
 * Queues callbacks until flush marks it ready, after which runOrQueue runs them at once; reset
 * returns to queuing and by default drops anything still queued.
 */
package io.privonor.wave

class DeferredCallbacks {

    private val callbacks = mutableListOf<() -> Unit>()
    private var ready: Boolean = false

    val isReady: Boolean
        get() = ready

    fun flush() {
        if (!ready) {
            while (callbacks.isNotEmpty()) {
                // Removing before invoking means a callback queued by a running callback is run in
                // this same loop.
                callbacks.removeAt(0)()
            }
            callbacks.clear()
        }
        ready = true
    }

    fun reset(clear: Boolean = true) {
        if (clear) callbacks.clear()
        ready = false
    }

    fun runOrQueue(callback: () -> Unit) {
        if (ready) {
            callback.invoke()
        } else {
            callbacks.add(callback)
        }
    }
}
