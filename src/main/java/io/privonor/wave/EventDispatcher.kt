/*
 * Sends a WaveEvent to one of four separate listener lists. Each list has its own dispatch method,
 * which calls its listeners in registration order.
 */
package io.privonor.wave

class EventDispatcher {
    /**
     * Plain lists allow duplicates, so a listener added twice runs twice per event.
     */
    private val primaryListeners = mutableListOf<(WaveEvent) -> Unit>()
    private val secondaryListeners = mutableListOf<(WaveEvent) -> Unit>()
    private val tertiaryListeners = mutableListOf<(WaveEvent) -> Unit>()
    private val quaternaryListeners = mutableListOf<(WaveEvent) -> Unit>()
    fun addTertiaryListener(action: (WaveEvent) -> Unit) {
        tertiaryListeners.add(action)
    }

    fun addQuaternaryListener(action: (WaveEvent) -> Unit) {
        quaternaryListeners.add(action)
    }

    fun addPrimaryListener(action: (WaveEvent) -> Unit) {
        primaryListeners.add(action)
    }

    /**
     * If a listener throws, the loop stops and later listeners miss the event.
     */
    fun dispatchPrimary(event: WaveEvent) {
        for (listener in primaryListeners) {
            listener(event)
        }
    }

    fun dispatchSecondary(event: WaveEvent) {
        for (listener in secondaryListeners) {
            listener(event)
        }
    }

    fun dispatchTertiary(event: WaveEvent) {
        for (listener in tertiaryListeners) {
            listener(event)
        }
    }

    fun dispatchQuaternary(event: WaveEvent) {
        for (listener in quaternaryListeners) {
            listener(event)
        }
    }
}
