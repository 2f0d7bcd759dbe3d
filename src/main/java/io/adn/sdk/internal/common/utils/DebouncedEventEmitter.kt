/*
 * Forwards events to a shared flow but drops an event when the same key last passed less than
 * debounceMs earlier. Keys are timed separately, so one key never suppresses another.
 */
package io.adn.sdk.internal.common.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

internal class DebouncedEventEmitter<T>(
    private val scope: CoroutineScope,
    private val debounceMs: Long,
    private val key: (T) -> String,
) {
    private val _event = MutableSharedFlow<T>()
    val event: SharedFlow<T> = _event
    private val lastEventTimes = mutableMapOf<String, Long>()

    fun emit(event: T) {
        val now = System.currentTimeMillis()
        val eventKey = key(event)
        val lastTime = lastEventTimes[eventKey] ?: 0L

        // Only events that pass record a time. With debounceMs 500, events at t, t+300 and t+600
        // emit at t and t+600.
        if (now - lastTime >= debounceMs) {
            lastEventTimes[eventKey] = now
            scope.launch {
                _event.emit(event)
            }
        }
    }
}
