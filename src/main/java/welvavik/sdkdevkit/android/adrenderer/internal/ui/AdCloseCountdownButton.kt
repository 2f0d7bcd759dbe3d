/*
 * Draws an ad close button that shows the seconds left on a lifecycle-aware countdown. When the
 * countdown finishes, it swaps in a caller-chosen part such as an icon or text. A launched effect
 * watches the finished flag and notifies the caller. Clicking calls onClose, but only after the
 * countdown ends and only when closing is allowed.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import welvavik.sdkdevkit.android.adrenderer.R
import welvavik.sdkdevkit.android.adrenderer.internal.ui.theme.Theme

@Composable
fun AdCloseCountdownButton(
    initialSecondsLeft: Int,
    onCountdownFinished: () -> Unit,
    onClose: () -> Unit,
    canCloseAfterCountdown: Boolean,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colors.primary,
    size: DpSize = DEFAULT_BUTTON_DP_SIZE,
    fontSize: TextUnit = DEFAULT_FONT_SIZE,
    afterCountdownButtonPart: CountdownButtonPart =
        CountdownButtonPart.IconButton(painterResource(R.drawable.ic_round_close_24))
) {

    val state = rememberLifecycleAwareCountdownState(initialSecondsLeft)
    LifecycleAwareCountdown(state)

    // The running effect calls the newest callback passed in, without restarting when only the
    // lambda changes.
    val currentOnCountdownFinished by rememberUpdatedState(onCountdownFinished)
    // Keyed on the state object, so the collector restarts only if a new countdown state is
    // remembered.
    LaunchedEffect(key1 = state) {
        // snapshotFlow emits the current value first and then only on changes, so the callback
        // runs once when the countdown turns finished, or at start if it already is.
        snapshotFlow { state.isCountdownFinished }.collect { isFinished ->
            if (isFinished) {
                currentOnCountdownFinished()
            }
        }
    }

    CountdownButton(
        countdownButtonPart = if (state.isCountdownFinished) {
            afterCountdownButtonPart
        } else {
            CountdownButtonPart.Countdown(state.secondsLeft)
        },
        modifier = modifier,
        onClick = onClose,
        enabled = canCloseAfterCountdown && state.isCountdownFinished,
        color = color,
        size = size,
        fontSize = fontSize
    )
}

@Composable
@Preview
private fun AdCloseCountdownButtonPreview() {
    Theme {
        Row(
            modifier = Modifier.padding(10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            // The after-countdown part here is itself a Countdown, so the finished button still
            // shows the number 1.
            AdCloseCountdownButton(
                initialSecondsLeft = 1,
                onCountdownFinished = {},
                onClose = {},
                canCloseAfterCountdown = true,
                afterCountdownButtonPart = CountdownButtonPart.Countdown(1)
            )

            AdCloseCountdownButton(
                initialSecondsLeft = 3,
                onCountdownFinished = {},
                onClose = {},
                canCloseAfterCountdown = true,
                afterCountdownButtonPart = CountdownButtonPart.IconButton(
                    painterResource(R.drawable.ic_round_close_24)
                )
            )

            AdCloseCountdownButton(
                initialSecondsLeft = 10,
                onCountdownFinished = {},
                onClose = {},
                canCloseAfterCountdown = true,
                afterCountdownButtonPart = CountdownButtonPart.TextButton("close")
            )
        }
    }
}
