/*
 * Builds a composable close button for an ad, returning it as a lambda that runs inside a Box.
 * Styling is fixed once when the factory is called, while visibility, countdown start, close
 * permission and callbacks are supplied on each invocation. The lambda aligns and pads an
 * AnimatedVisibility within the Box and puts AdCloseCountdownButton inside it. A click runs the
 * caller's close callback and then the optional extra callback.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit
import welvavik.sdkdevkit.android.adrenderer.R

/**
 * The default afterCountdownButtonPart is an IconButton with the round close drawable, and
 * painterResource resolves it during composition.
 */
@Composable
fun defaultAdCloseCountdownButton(
    alignment: Alignment = Alignment.TopEnd,
    padding: PaddingValues = PaddingValues(DEFAULT_BUTTON_PADDING),
    color: Color = MaterialTheme.colors.primary,
    size: DpSize = DEFAULT_BUTTON_DP_SIZE,
    fontSize: TextUnit = DEFAULT_FONT_SIZE,
    afterCountdownButtonPart: CountdownButtonPart =
        CountdownButtonPart.IconButton(painterResource(R.drawable.ic_round_close_24)),
    extraOnClick: (() -> Unit)? = null,
): @Composable() (BoxScope.(
    visible: Boolean,
    initialCountdownSeconds: Int,
    canClose: Boolean,
    onCloseDelayPassed: () -> Unit,
    onCloseClicked: () -> Unit,
) -> Unit) = { visible, initialCountdownSeconds, canClose, onCloseDelayPassed, onCloseClicked ->
    AnimatedVisibility(visible = visible, modifier = Modifier
        .align(alignment)
        .padding(padding)
    ) {
        // The remember is keyed on both callbacks, so recompositions reuse the same combined
        // lambda until onCloseClicked or extraOnClick changes.
        val onCloseOnClick: () -> Unit = remember(onCloseClicked, extraOnClick) {
            {
                // The caller's close handler always runs first, and extraOnClick is skipped when
                // it is null.
                onCloseClicked()
                extraOnClick?.invoke()
            }
        }

        // The end of the countdown is reported through onCloseDelayPassed, and canClose is passed
        // as canCloseAfterCountdown.
        AdCloseCountdownButton(
            initialSecondsLeft = initialCountdownSeconds,
            onCountdownFinished = onCloseDelayPassed,
            onClose = onCloseOnClick,
            canCloseAfterCountdown = canClose,
            color = color,
            size = size,
            fontSize = fontSize,
            afterCountdownButtonPart = afterCountdownButtonPart,
        )
    }
}
