/*
 * Shows a store card that slides up into an enclosing Box after a delay and can be dragged away.
 * The first StoreOverlay overload turns a PromotedAppUiState and an AdCtaConfig into plain strings
 * and colors, then calls the second. The second overload holds a visibility flag, sets it to true
 * once the delay ends, and wraps StoreOverlayContent in AnimatedVisibility. The content's onHide
 * clears the flag, which plays the slide-out. dragDismissable moves its element by an Animatable's
 * value and passes that same Animatable, a pixel threshold and a coroutine scope to
 * dragDismissableGesture.
 */
package io.adn.sdk.internal.ui.common.design.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import io.adn.sdk.internal.domain.model.ad.AdCtaConfig
import io.adn.sdk.internal.ui.fullscreen.model.PromotedAppUiState
import io.adn.sdk.internal.ui.fullscreen.model.icon
import io.adn.sdk.internal.ui.utils.toColor
import io.adn.sdk.internal.ui.utils.UIConstants
import kotlinx.coroutines.delay
import kotlin.math.roundToInt

/**
 * Overload for callers that hold domain models; it keeps no state and converts the config's color
 * values with toColor before calling the overload below.
 */
@Composable
internal fun BoxScope.StoreOverlay(
    delayBeforeDisplay: Double = 1.0,
    enabled: Boolean = true,
    onCtaClick: () -> Unit,
    onDismiss: () -> Unit = {},
    alignment: Alignment = Alignment.BottomCenter,
    values: PaddingValues = UIConstants.STORE_PADDING,
    promotedApp: PromotedAppUiState,
    ctaConfig: AdCtaConfig
) {
    StoreOverlay(
        delayBeforeDisplay = delayBeforeDisplay,
        enabled = enabled,
        onCtaClick = onCtaClick,
        onDismiss = onDismiss,
        alignment = alignment,
        values = values,
        name = promotedApp.name,
        icon = promotedApp.icon(),
        description = promotedApp.description,
        ctaText = ctaConfig.text,
        ctaColor = ctaConfig.color.toColor(),
        ctaTextColor = ctaConfig.textColor.toColor()
    )
}

@Composable
internal fun BoxScope.StoreOverlay(
    delayBeforeDisplay: Double = 1.0,
    enabled: Boolean = true,
    onCtaClick: () -> Unit,
    onDismiss: () -> Unit = {},
    alignment: Alignment = Alignment.BottomCenter,
    values: PaddingValues = UIConstants.STORE_PADDING,
    name: String?,
    icon: String?,
    description: String?,
    ctaText: String,
    ctaColor: Color,
    ctaTextColor: Color
) {

    // Starts false, so nothing is shown until the effect below runs; remember keeps the flag
    // across recompositions.
    var isVisible by remember { mutableStateOf(false) }

    // Keyed on Unit, so the wait runs once each time this enters composition; a later change to
    // delayBeforeDisplay does not restart it.
    LaunchedEffect(Unit) {
        // Seconds become milliseconds and are truncated by toLong: 1.0 waits 1000 ms, 0.25 waits
        // 250 ms, and 0.0005 gives 0.5, which truncates to 0.
        delay((delayBeforeDisplay * 1000).toLong())
        isVisible = true
    }

    val containerHeight: Dp = 68.dp

    // The offset lambda returns the full height, so the card starts one full height below its
    // place and rises over 800 ms; the exit below reverses this over 500 ms.
    val slideInAnimation: EnterTransition =
        slideInVertically(animationSpec = tween(800)) { fullHeight -> fullHeight }

    val slideOutAnimation: ExitTransition =
        slideOutVertically(animationSpec = tween(500)) { fullHeight -> fullHeight }

    // Alignment and padding sit on AnimatedVisibility, so the card keeps its spot in the Box while
    // it animates.
    AnimatedVisibility(
        visible = isVisible,
        modifier = Modifier
            .align(alignment)
            .padding(values),
        enter = slideInAnimation,
        exit = slideOutAnimation
    ) {
        // onHide only clears isVisible, which plays the exit animation; onDismiss is handed on
        // separately.
        StoreOverlayContent(
            containerHeight = containerHeight,
            enabled = enabled,
            onDismiss = onDismiss,
            onHide = { isVisible = false },
            name = name,
            icon = icon,
            description = description,
            onCtaClick = onCtaClick,
            ctaText = ctaText,
            ctaColor = ctaColor,
            ctaTextColor = ctaTextColor
        )
    }
}

/**
 * Modifier extension for drag-to-dismiss gesture on store overlay. Offsets the content vertically; the dismiss
 * threshold is [dismissThresholdFraction] of [containerHeight].
 */
internal fun Modifier.dragDismissable(
    containerHeight: Dp,
    dismissThresholdFraction: Float = 0.5f,
    onDismiss: () -> Unit
): Modifier = composed {
    // Vertical drag offset in pixels, where 0 is the resting position; it is remembered so the
    // offset survives recomposition.
    val animatable = remember { Animatable(0f) }
    val density = LocalDensity.current
    val containerHeightPx: Float = with(density) { containerHeight.toPx() }
    // Example: 68.dp at density 2.0 is 136 px, and the default fraction of 0.5 gives a 68 px
    // threshold.
    val dismissThresholdPx: Float = containerHeightPx * dismissThresholdFraction
    val coroutineScope = rememberCoroutineScope()
    // The lambda form of offset reads animatable.value during placement, so drag updates move the
    // content without recomposing it.
    this
        .offset { IntOffset(0, animatable.value.roundToInt()) }
        .pointerInput(Unit) {
            dragDismissableGesture(
                animatable = animatable,
                dismissThresholdPx = dismissThresholdPx,
                onDismiss = onDismiss,
                coroutineScope = coroutineScope,
                containerHeightPx = containerHeightPx
            )
        }
}
