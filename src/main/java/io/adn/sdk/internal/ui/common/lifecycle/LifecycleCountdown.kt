/*
 * Counts a value down by timeInterval on each tick of a coroutine and publishes it through
 * timeLeft. resume starts ticking, while pause, stop and reset cancel it.
 */
package io.adn.sdk.internal.ui.common.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class LifecycleCountdown(
    initialTimeLeft: Long,
    private val timeInterval: Long,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
) {
    private val _timeLeft = MutableStateFlow(initialTimeLeft)
    val timeLeft: StateFlow<Long> = _timeLeft

    private var countdownJob: Job? = null

    val isFinished: Boolean
        get() = _timeLeft.value <= 0

    private fun startJob() {
        // Launches only when no job is running, so repeated resume calls never run two loops.
        if (countdownJob == null || countdownJob?.isActive == false) {
            countdownJob = scope.launch {
                while (!isFinished) {
                    delay(timeInterval)
                    decrement()
                }
            }
        }
    }

    private fun decrement() {
        if (_timeLeft.value > 0) {
            // Example: 2500 with interval 1000 goes 1500, 500, then 0 instead of -500, which ends
            // the loop.
            _timeLeft.value = (_timeLeft.value - timeInterval).coerceAtLeast(0)
        }
    }

    fun resume() {
        startJob()
    }

    fun pause() {
        countdownJob?.cancel()
    }

    fun stop() {
        countdownJob?.cancel()
    }

    fun reset(newTime: Long) {
        // Cancels without restarting; counting down from newTime needs a later resume.
        countdownJob?.cancel()
        _timeLeft.value = newTime
    }
}
