/*
 * Draws an ad's close control, choosing one of four looks from the configured button type and
 * holding it back until a countdown runs out. The BoxScope overload reads position, size, color
 * and text from the config, collects the countdown's remaining time as state, and ties the
 * countdown to the lifecycle. The plain overload switches on the type and passes the time left to
 * one private composable per look. Each look recomposes as the countdown emits, and becomes
 * clickable once the time left reaches zero, or drops below one second for the numeric countdown.
 */
package io.adn.sdk.internal.ui.common.design.compose

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ProgressIndicatorDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.sp

import io.adn.sdk.R
import io.adn.sdk.internal.domain.model.ad.AdCloseConfig
import io.adn.sdk.internal.domain.model.ui.CloseButtonType
import io.adn.sdk.internal.ui.common.lifecycle.LifecycleCountdown
import io.adn.sdk.internal.ui.common.lifecycle.ObserveLifecycle
import io.adn.sdk.internal.ui.utils.defaultButtonBackground
import io.adn.sdk.internal.ui.utils.toAlignment
import io.adn.sdk.internal.ui.utils.toColor
import io.adn.sdk.internal.ui.utils.toDpSize
import io.adn.sdk.internal.ui.utils.UIConstants

@Composable
internal fun BoxScope.CloseButton(
    countdown: LifecycleCountdown,
    config: AdCloseConfig,
    onClick: () -> Unit,
    @DrawableRes icon: Int = R.drawable.adn_ic_close,
    onOutsideClick: () -> Unit,
    @StringRes contentDescriptionRes: Int
) {
    // The config delay is in seconds. It is turned into milliseconds so it shares units with
    // timeLeft when the progress fraction is computed, e.g. a delay of 5 gives 5000.
    val delayMs = config.delay * 1000L
    // Collecting the flow as state makes this composable recompose on every countdown tick, so the
    // chosen look always sees the current time left.
    val timeLeftMs by countdown.timeLeft.collectAsState()
    val contentDescription = stringResource(contentDescriptionRes)
    // The button is placed in the enclosing box at the configured position, then padded away from
    // the edges.
    val modifier = Modifier
        .align(config.position.toAlignment())
        .padding(UIConstants.ICON_BUTTON_PADDING)

    val size = config.size.toDpSize()
    val color = config.color.toColor()

    CloseButton(
        type = config.type,
        delayMs = delayMs,
        timeLeftMs = timeLeftMs,
        onClick = onClick,
        onOutsideClick = onOutsideClick,
        clickableRatio = config.clickableRatio,
        modifier = modifier,
        color = color,
        size = size,
        icon = icon,
        text = config.text,
        contentDescription = contentDescription
    )
    // Resume, pause and stop the countdown with the lifecycle
    ObserveLifecycle(
        onForeground = { countdown.resume() },
        onBackground = { countdown.pause() },
        onDispose = { countdown.stop() },
    )
}

@Composable
internal fun CloseButton(
    type: CloseButtonType,
    delayMs: Long,
    timeLeftMs: Long,
    onClick: () -> Unit,
    onOutsideClick: () -> Unit,
    clickableRatio: Float = 1f,
    modifier: Modifier,
    color: Color,
    size: DpSize,
    disabledColor: Color = UIConstants.ICON_BUTTON_COLOR_DISABLED,
    progressColor: Color = UIConstants.COUNTDOWN_PROGRESS_COLOR,
    @DrawableRes icon: Int = R.drawable.adn_ic_close,
    text: String,
    contentDescription: String,
) {

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // GoToStore is the only branch that ignores onOutsideClick, clickableRatio, the icon and
        // the content description.
        when (type) {
            CloseButtonType.CountdownWithClose -> {
                CloseTextButton(
                    remainingDelayMs = timeLeftMs,
                    color = color,
                    size = size,
                    clickableRatio = clickableRatio,
                    icon = icon,
                    contentDescription = contentDescription,
                    onClick = onClick,
                    onOutsideClick = onOutsideClick
                )
            }
            CloseButtonType.ProgressbarWithClose -> {
                // Progress runs from 1 down to 0 as time passes, e.g. 3000 ms left of 5000 gives
                // 0.6. A zero delay yields 0 rather than dividing by zero, so the button is
                // enabled immediately.
                ProgressCloseButton(
                    progress = if (delayMs > 0) timeLeftMs.toFloat() / delayMs.toFloat() else 0f,
                    color = color,
                    disabledColor = disabledColor,
                    progressColor = progressColor,
                    size = size,
                    clickableRatio = clickableRatio,
                    icon = icon,
                    contentDescription = contentDescription,
                    onClick = onClick,
                    onOutsideClick = onOutsideClick
                )
            }

            CloseButtonType.SimpleCross -> {
                InvisibleCloseButton(
                    timeLeftMs = timeLeftMs,
                    icon = icon,
                    contentDescription = contentDescription,
                    color = color,
                    size = size,
                    clickableRatio = clickableRatio,
                    onClick = onClick,
                    onOutsideClick = onOutsideClick
                )
            }

            CloseButtonType.GoToStore -> {
                GoToStoreCloseButton(
                    timeLeftMs = timeLeftMs,
                    color = color,
                    size = size,
                    text = text,
                    onClick = onClick
                )
            }
        }
    }
}

@Composable
private fun CloseTextButton(
    remainingDelayMs: Long,
    color: Color,
    size: DpSize,
    clickableRatio: Float,
    @DrawableRes icon: Int,
    contentDescription: String,
    onClick: () -> Unit,
    onOutsideClick: () -> Unit
) {
    // Integer division rounds down, e.g. 2999 ms shows 2 and 999 ms gives 0. The icon therefore
    // appears as soon as less than one second remains, not at exactly zero.
    val pauseSeconds = (remainingDelayMs / 1000).toInt()
    if (pauseSeconds == 0) {
        GenericIconButton(
            iconId = icon,
            onClick = onClick,
            onBackgroundClick = onOutsideClick,
            enabled = true,
            contentDescription = contentDescription,
            tint = color,
            size = size,
            fraction = clickableRatio
        )
    } else {
        // Until then a plain box with no click handling shows the whole seconds left.
        Box(
            modifier = Modifier.size(size).defaultButtonBackground(),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = pauseSeconds.toString(),
                color = color,
                fontSize = 18.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}


@Composable
private fun ProgressCloseButton(
    progress: Float,
    color: Color,
    disabledColor: Color,
    progressColor: Color,
    size: DpSize,
    clickableRatio: Float,
    @DrawableRes icon: Int,
    contentDescription: String,
    onClick: () -> Unit,
    onOutsideClick: () -> Unit
) {
    // The raw progress changes in steps as the countdown ticks. Animating it lets the ring sweep
    // smoothly between those values.
    val animatedProgress: Float by
    animateFloatAsState(
        targetValue = progress,
        animationSpec = ProgressIndicatorDefaults.ProgressAnimationSpec,
        label = ""
    )
    // Enabling is tested on the raw progress, not the animated one. The icon can therefore turn
    // active and take its normal tint while the ring is still animating toward empty.
    val enabled = progress == 0f
    val modifier = Modifier
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        // The icon button and the ring are stacked in one centered box. The ring is drawn second,
        // so it sits on top of the button.
        GenericIconButton(
            modifier = modifier,
            iconId = icon,
            onClick = onClick,
            onBackgroundClick = onOutsideClick,
            enabled = enabled,
            contentDescription = contentDescription,
            tint = if (enabled) color else disabledColor,
            size = size,
            fraction = clickableRatio
        )
        // The ring is one stroke width larger than the button in each dimension, so it encircles
        // the button. For example, a 40 dp button with a 4 dp stroke would get a 44 dp ring.
        val progressSize = DpSize(
            width = (size.width + UIConstants.COUNTDOWN_STROKE_SIZE),
            height = (size.height + UIConstants.COUNTDOWN_STROKE_SIZE)
        )
        CircularProgressIndicator(
            progress = { animatedProgress },
            modifier = Modifier.size(progressSize),
            color = progressColor,
            strokeWidth = UIConstants.COUNTDOWN_STROKE_SIZE,
        )
    }
}

@Composable
private fun InvisibleCloseButton(
    timeLeftMs: Long,
    @DrawableRes icon: Int,
    contentDescription: String,
    color: Color,
    size: DpSize,
    clickableRatio: Float,
    onClick: () -> Unit,
    onOutsideClick: () -> Unit
) {
    // Nothing at all is drawn while time remains, so the corner stays empty during the countdown.
    // The cross appears only when timeLeft is exactly zero.
    if (timeLeftMs == 0L) {
        GenericIconButton(
            iconId = icon,
            onClick = onClick,
            onBackgroundClick = onOutsideClick,
            enabled = true,
            contentDescription = contentDescription,
            tint = color,
            size = size,
            fraction = clickableRatio
        )
    }
}

@Composable
private fun GoToStoreCloseButton(
    timeLeftMs: Long,
    color: Color,
    size: DpSize,
    text: String,
    onClick: () -> Unit
) {
    // As with the simple cross, nothing shows until the countdown reaches zero. The configured
    // text is then shown as a text button whose height follows the configured size, and taps go
    // only to onClick.
    if (timeLeftMs == 0L) {
        GenericTextButton(
            rescId = text,
            enabled = true,
            onClick = onClick,
            color = color,
            height = size.height
        )
    }
}
