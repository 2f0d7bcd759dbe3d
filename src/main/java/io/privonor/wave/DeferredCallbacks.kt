package io.privonor.wave

class DeferredCallbacks {

    private val callbacks = mutableListOf<() -> Unit>()
    private var ready: Boolean = false

    val isReady: Boolean
        get() = ready

    fun flush() {
        if (!ready) {
            for (callback in callbacks) {
                callback()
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
