/*
 * Builds the ad's skip control as a factory: the styling arguments are fixed once, and the
 * returned lambda takes visibility, starting seconds and the skip callback each time it is
 * composed. Inside, a lifecycle countdown state counts down from the starting seconds.
 * COUNTDOWN_WITH_CLOSE shows the remaining seconds as text and swaps to a close icon at zero.
 * PROGRESSBAR_WITH_CLOSE rings the close icon with a shrinking circle and enables the icon only
 * once the progress reaches zero. Any other type renders nothing.
 */
package io.voodoo.adn.sdk.internal.service.ad.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ProgressIndicatorDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.voodoo.adn.sdk.internal.domain.model.SkipButtonType
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import welvavik.sdkdevkit.android.adrenderer.R
import welvavik.sdkdevkit.android.adrenderer.internal.ui.GenericIconButton

@Composable
internal fun customSkipButton(
    type: SkipButtonType,
    alignment: Alignment,
    padding: PaddingValues,
    color: Color,
    progressColor: Color,
    size: DpSize,
    clickableSizeRatio: Float,
): @Composable BoxScope.(
    visible: Boolean,
    initialSecondsLeft: Int,
    durationSeconds: Int?,
    onSkip: () -> Unit
) -> Unit {

    // The lambda is a BoxScope extension, so it must be invoked inside a Box; align(alignment)
    // depends on that scope.
    return { visible, initialSecondsLeft, durationSeconds, onSkip ->
        AnimatedVisibility(
            visible = visible,
            modifier = Modifier
                .align(alignment)
                .padding(padding)
        ) {

            // Converting to Long before multiplying keeps the product in Long range, so 5 seconds
            // becomes 5000 ms without Int overflow.
            val millis = (initialSecondsLeft.toLong() * 1000)
            val icon = painterResource(R.drawable.ic_round_close_24)

            when (type) {

                SkipButtonType.COUNTDOWN_WITH_CLOSE -> {

                    // Uses a one-second interval, since only whole seconds are displayed in this
                    // mode.
                    val state = rememberLifecycleCountdownState(
                        totalMillis = millis,
                        intervalMillis = 1.seconds.inWholeMilliseconds,
                    )

                    // Receives the same state object whose timeLeft is read below, so the
                    // displayed value follows this countdown.
                    LifecycleCountdown(
                        countdownState = state,
                    )

                    // Crossfades between successive timeLeft values; the lambda's countdown is in
                    // milliseconds.
                    Crossfade(
                        targetState = state.timeLeft,
                        modifier = Modifier,
                    ) { countdown ->

                        val countdownSeconds = (countdown / 1000).toInt()

                        // Integer division truncates, so 1500 ms shows "1" but 999 ms already
                        // gives 0 and shows the clickable close icon.
                        if (countdownSeconds == 0) {
                            GenericIconButton(
                                icon = icon,
                                onClick = onSkip,
                                enabled = true,
                                color = color,
                                size = size,
                                clickableSizeRatio = clickableSizeRatio
                            )
                        } else {
                            // Sized like the icon button so switching between the number and the
                            // icon does not change the layout.
                            Box(
                                modifier = Modifier.size(size),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = countdownSeconds.toString(),
                                    color = color,
                                    fontSize = 18.sp,
                                    textAlign = TextAlign.Center,
                                    maxLines = 1
                                )
                            }
                        }
                    }
                }

                SkipButtonType.PROGRESSBAR_WITH_CLOSE -> {

                    // Uses a 250 ms interval so the ring shrinks in small steps instead of once
                    // per second.
                    val state = rememberLifecycleCountdownState(
                        totalMillis = millis,
                        intervalMillis = 250.milliseconds.inWholeMilliseconds
                    )

                    LifecycleCountdown(
                        countdownState = state,
                    )

                    // This is the fraction of time remaining, for example 3750 of 5000 ms gives
                    // 0.75. A zero total yields 0f instead of dividing by zero, which makes the
                    // button enabled at once.
                    val progress = if (millis > 0) state.timeLeft.toFloat() / millis else 0f

                    val progressStroke = 2f
                    val progressStrokeDp = progressStroke.dp
                    // The ring is the button size plus the stroke width in each dimension, for
                    // example 40x40 dp becomes 42x42 dp, so the stroke sits around the icon.
                    val progressSize = DpSize(
                        width = size.width + progressStrokeDp,
                        height = size.height + progressStrokeDp,
                    )

                    Box(
                        modifier = Modifier,
                        contentAlignment = Alignment.Center
                    ) {

                        // Animates between the 250 ms steps using the standard progress spec, so
                        // the ring moves smoothly.
                        val animatedProgress by animateFloatAsState(
                            targetValue = progress,
                            animationSpec = ProgressIndicatorDefaults.ProgressAnimationSpec
                        )

                        // Enabled only when progress is exactly 0f, which means timeLeft has
                        // reached zero or the total was zero.
                        GenericIconButton(
                            icon = icon,
                            onClick = onSkip,
                            enabled = progress == 0f,
                            color = color,
                            size = size,
                            clickableSizeRatio = clickableSizeRatio
                        )

                        // Declared after the button, so the Box draws the ring on top of the icon,
                        // centered on it.
                        CircularProgressIndicator(
                            progress = animatedProgress,
                            modifier = Modifier.size(progressSize),
                            color = progressColor,
                            strokeWidth = progressStroke.dp
                        )
                    }
                }

                else -> {}
            }

        }
    }

}
