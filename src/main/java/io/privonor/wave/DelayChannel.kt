package io.privonor.wave

/** The last value posted ([update]) and those who observe it; each update reaches every observer. */
internal class DelayChannel {
    /**
     * Copy-on-write, so an observer may be added while an update runs.
     */
    private val observers = java.util.concurrent.CopyOnWriteArrayList<(Long) -> Unit>()

    fun update(value: Long) {
        observers.forEach { it(value) }
    }

    /**
     * A late observer gets only updates posted after it is added.
     */
    fun observe(action: (Long) -> Unit) {
        observers.add(action)
    }
}
