/*
 * Builds a Compose Modifier that animates a bubble according to a BubbleAnimation value: no
 * change, a vertical float, or a scale pulse. Each animated branch remembers its own infinite
 * transition and reads the animated value only inside a graphicsLayer block, so the motion is
 * applied in the layer rather than by rebuilding the layout.
 */
package io.adn.sdk.internal.ui.common.design.compose

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

import io.adn.sdk.internal.domain.model.ui.BubbleAnimation

/**
 * Returns a [Modifier] that makes a bubble float up and down or pulse in scale,
 * depending on [animation]; [BubbleAnimation.None] leaves it unchanged.
 */
@Composable
fun bubbleAnimationModifier(animation: BubbleAnimation): Modifier = when (animation) {
    // Plain Modifier, so no transition is created or remembered for this case.
    BubbleAnimation.None -> Modifier
    BubbleAnimation.Float -> {
        // Remembered per call site, so the animation keeps running across recompositions instead
        // of restarting.
        val motion = rememberInfiniteTransition(label = "bubble-float")
        val translationY = motion.animateFloat(
            initialValue = 0f,
            targetValue = -4f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 1_000, easing = LinearEasing),
                repeatMode = RepeatMode.Reverse,
            ),
            label = "bubble-translateY",
        )

        // Offset runs from 0 to -4 dp, and negative y moves the bubble up. With 1000 ms per
        // direction and Reverse, one full up-and-down cycle takes 2 s; dp converts to px with the
        // layer's density.
        Modifier.graphicsLayer { this.translationY = translationY.value.dp.toPx() }
    }
    // Peak scale 1.025 makes the bubble 2.5% larger, for example a 200 px bubble grows to 205 px.
    BubbleAnimation.Pulse -> {
        val motion = rememberInfiniteTransition(label = "bubble-pulse")
        val scale = motion.animateFloat(
            initialValue = 1f,
            targetValue = 1.025f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 1_000, easing = LinearEasing),
                repeatMode = RepeatMode.Reverse,
            ),
            label = "bubble-scale",
        )

        // Both axes share one value so the bubble keeps its aspect ratio; scaling is about the
        // layer's default centre pivot.
        Modifier.graphicsLayer {
            scaleX = scale.value
            scaleY = scale.value
        }
    }
}
