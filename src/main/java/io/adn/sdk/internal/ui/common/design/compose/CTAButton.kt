/*
 * Shows a call-to-action button that slides in sideways about a second after it first appears. The
 * BoxScope overload turns an AdCtaConfig into arguments for the general CtaButton, using the
 * config position for both the alignment in the box and the slide direction. The general overload
 * keeps a visibility flag, sets it after a delay, and has AnimatedVisibility slide
 * CtaButtonContent in with matching corner rounding.
 */
package io.adn.sdk.internal.ui.common.design.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

import io.adn.sdk.internal.domain.model.ad.AdCtaConfig
import io.adn.sdk.internal.ui.fullscreen.model.PromotedAppUiState
import io.adn.sdk.internal.ui.fullscreen.model.icon
import io.adn.sdk.internal.ui.utils.UIConstants
import io.adn.sdk.internal.ui.utils.toAlignment
import io.adn.sdk.internal.ui.utils.toColor

import kotlinx.coroutines.delay

@Composable
fun BoxScope.CtaButton(config: AdCtaConfig, state: PromotedAppUiState? = null, onClick: () -> Unit) =
    CtaButton(
        onClick = onClick,
        modifier = Modifier
            .align(config.position.toAlignment())
            .padding(UIConstants.TEXT_BUTTON_PADDING),
        color = config.color.toColor(),
        text = config.text,
        textColor = config.textColor.toColor(),
        direction = config.position.toSlideDirection(),
        icon = state?.icon()
    )

@Composable
fun CtaButton(
    onClick: () -> Unit,
    modifier: Modifier,
    color: Color,
    text: String,
    textColor: Color,
    textSize: TextUnit = UIConstants.TEXT_BUTTON_TEXT_SIZE,
    backgroundColor: Color = UIConstants.CTA_BACKGROUND_COLOR,
    direction: SlideDirection = SlideDirection.RightToLeft,
    icon: String?
) {
    var isVisible by remember { mutableStateOf(false) }
    // The Unit key runs this once while the button stays composed, and leaving composition cancels
    // the delay, so the button appears after 1000 ms plus the 800 ms slide, 1.8 s in all.
    LaunchedEffect(Unit) {
        delay(1000)
        isVisible = true
    }
    // RightToLeft rounds only the start corners, and every other direction rounds only the end
    // corners.
    val shape = if (direction == SlideDirection.RightToLeft) {
        RoundedCornerShape(topStart = 4.dp, topEnd = 0.dp, bottomEnd = 0.dp, bottomStart = 4.dp)
    } else {
        RoundedCornerShape(topStart = 0.dp, topEnd = 4.dp, bottomEnd = 4.dp, bottomStart = 0.dp)
    }
    val animationSpec = tween<IntOffset>(
        durationMillis = 800
    )
    // The lambda gets the button's full width, for example 120 px, and returns 120 for RightToLeft
    // or -120 otherwise, so the button starts one width right or left of its place.
    // remember(direction) rebuilds the lambda only when the direction changes.
    val initialOffsetX = remember(direction) {
        { offset: Int ->
            if (direction == SlideDirection.RightToLeft) offset else -offset
        }
    }
    AnimatedVisibility(
        visible = isVisible,
        modifier = modifier,
        enter = slideInHorizontally(
            animationSpec = animationSpec,
            initialOffsetX = initialOffsetX
        )
    ) {
        CtaButtonContent(
            onClick = onClick,
            cornerShape = shape,
            backgroundColor = backgroundColor,
            icon = icon,
            buttonColor = color,
            textColor = textColor,
            text = text,
            textSize = textSize
        )
    }
}
