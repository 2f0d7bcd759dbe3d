/*
 * Builds a close-button slot for a box. The returned composable runs a lifecycle-aware countdown
 * while the slot is visible, reports when the delay has passed, and then fades in an icon button.
 * Alignment, padding, colour and size are fixed when the slot is built, while visibility, delay,
 * closability and both callbacks are passed on each call.
 */
package io.voodoo.adn.sdk.internal.service.ad.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpSize

import io.voodoo.adn.sdk.internal.domain.model.CloseButtonType

import welvavik.sdkdevkit.android.adrenderer.R
import welvavik.sdkdevkit.android.adrenderer.internal.ui.GenericIconButton

@Composable
fun customCloseButton(
    type: CloseButtonType,
    alignment: Alignment,
    padding: PaddingValues,
    color: Color,
    size: DpSize,
    clickableSizeRatio: Float = 1f
): @Composable BoxScope.(Boolean, Int, Boolean, () -> Unit, () -> Unit) -> Unit = { canShowCloseButton: Boolean, delayBeforeShowCloseButton: Int, canClose: Boolean, onCloseDelayPassed: () -> Unit, onClose: () -> Unit ->
    AnimatedVisibility(
        modifier = Modifier
            .align(alignment)
            .padding(padding),
        visible = canShowCloseButton
    ) {
        // Converts the delay from seconds to milliseconds and ticks every second, so a delay of 5
        // becomes 5000 ms. The timer lives inside the visibility content, so it is dropped and
        // starts again when the button is hidden and then shown.
        val timer = rememberLifecycleCountdownState(delayBeforeShowCloseButton * 1000L, 1000L)
        LifecycleCountdown(timer)
        // Keeps the latest callback, so the effect, which is keyed only on the timer, does not
        // restart when the caller passes a new lambda.
        val updatedOnCloseDelayPassed by rememberUpdatedState(newValue = onCloseDelayPassed)
        LaunchedEffect(key1 = timer) {
            // Emits the current value and then each distinct change, so the callback runs on every
            // change to true.
            snapshotFlow { timer.isCountdownFinished }
                .collect {
                    if (it) {
                        updatedOnCloseDelayPassed()
                    }
                }
        }
        AnimatedVisibility(visible = timer.isCountdownFinished) {
            // Appears after the countdown ends but only responds to clicks while canClose is true.
            GenericIconButton(
                icon = painterResource(id = R.drawable.ic_round_close_24),
                onClick = onClose,
                enabled = canClose,
                color = color,
                buttonSize = size,
                clickableSizeRatio = clickableSizeRatio
            )
        }
    }
}
