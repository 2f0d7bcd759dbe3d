/*
 * Runs a countdown in Compose that advances only while the host lifecycle is resumed.
 * LifecycleCountdown observes lifecycle events, launching a ticking coroutine on resume and
 * cancelling it on pause, while the countdown values live in a state object that
 * rememberLifecycleCountdownState keeps across recreation through its saver.
 */
package io.voodoo.adn.sdk.internal.service.ad.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun LifecycleCountdown(state: LifecycleAwareCountdownState) {
    val coroutineScope = rememberCoroutineScope()
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Keying on state and lifecycle means a change to either disposes this effect, which removes
    // the old observer and cancels its job before a new one is registered.
    DisposableEffect(state, lifecycle) {
        // Counts the time left down while the lifecycle is resumed
        var countdownJob: Job? = null

        fun startCountdownJob() {
            // Prevents a second loop from ticking alongside a still-active one.
            if (countdownJob?.isActive == true) {
                return
            }
            countdownJob = coroutineScope.launch {
                while (!state.isCountdownFinished()) {
                    // A pause during this wait discards the partial interval, so after resume a
                    // full interval passes before the next decrement.
                    delay(state.timeInterval)
                    state.decrementTimeLeftIfNotZero()
                }
            }
        }

        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> startCountdownJob()
                Lifecycle.Event.ON_PAUSE -> countdownJob?.cancel()
                else -> Unit
            }
        }
        // Adding the observer while already resumed still delivers ON_RESUME, so ticking starts
        // without waiting for a new resume.
        lifecycle.addObserver(observer)
        onDispose {
            lifecycle.removeObserver(observer)
            countdownJob?.cancel()
        }
    }
}


@Composable
fun rememberLifecycleCountdownState(initialTimeLeft: Long, timeInterval: Long): LifecycleAwareCountdownState {
    // A new initialTimeLeft or timeInterval creates fresh state. Otherwise the saver restores the
    // saved state.
    return rememberSaveable(initialTimeLeft, timeInterval, saver = LifecycleAwareCountdownState.saver) {
        LifecycleAwareCountdownState(
            timeLeft = initialTimeLeft,
            timeInterval = timeInterval
        )
    }
}
