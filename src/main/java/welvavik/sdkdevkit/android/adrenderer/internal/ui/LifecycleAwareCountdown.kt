package welvavik.sdkdevkit.android.adrenderer.internal.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** A countdown in whole seconds that only runs while the screen is resumed. */
class LifecycleAwareCountdownState(initialSecondsLeft: Int) {
    /**
     * Compose state, so readers recompose on each tick.
     */
    var secondsLeft: Int by mutableIntStateOf(initialSecondsLeft)
        private set

    val isCountdownFinished: Boolean
        get() = secondsLeft <= 0

    internal fun tick() {
        // Never goes below 0; a start value of 0 or less is finished at once.
        if (secondsLeft > 0) secondsLeft--
    }
}

/**
 * A different initial value starts a new countdown.
 */
@Composable
fun rememberLifecycleAwareCountdownState(initialSecondsLeft: Int): LifecycleAwareCountdownState =
    remember(initialSecondsLeft) { LifecycleAwareCountdownState(initialSecondsLeft) }

/** Counts [state] down, a second at a time, while the lifecycle is resumed. */
@Composable
fun LifecycleAwareCountdown(state: LifecycleAwareCountdownState) {
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    LaunchedEffect(state, lifecycle) {
        withContext(Dispatchers.Main) { // the main thread's clock ticks it
            // The loop stops on pause and restarts on resume, losing the partly waited second: a
            // pause 0.6 s into a second makes that second start over.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                while (!state.isCountdownFinished) {
                    delay(1000)
                    state.tick()
                }
            }
        }
    }
}
