/*
 * Draws a thin rounded bar whose filled width follows ad playback progress and fills linearly
 * toward full while playing. The composable holds one Animatable ratio. Whenever the progress or
 * play state changes, it resets that ratio from the latest PlaybackProgress, then either animates
 * to 1 over the remaining time or stops. The private extensions turn progress into that ratio and
 * that remaining duration.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PlaybackProgress

@Composable
public fun VastProgressBar(
    isPlaying: Boolean,
    progress: PlaybackProgress?,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colors.primary
) {
    val cornerRadius = 4.dp
    // With no keys, the same Animatable is kept across recompositions, so the initial value counts
    // only on first composition and later updates arrive through the effect.
    val progressRatio = remember {
        Animatable(if (progress != null) progress.getAsRatio() else 0f)
    }

    LaunchedEffect(progress, isPlaying) {
        // Snapping first makes the bar jump to the reported position before animating: 3000 of
        // 10000 ms snaps to 0.3, then fills over the remaining 7000 ms.
        progressRatio.snapTo(if (progress != null) progress.getAsRatio() else 0f)
        if (isPlaying) progressRatio.animateTo(
            1f,
            tween(
                durationMillis = if (progress != null) progress.getRemainingMillis() else 0,
                easing = LinearEasing
            )
        )
        else progressRatio.stop()
    }

    Box(
        modifier = modifier
            .height(4.dp)
            .drawBehind {
                // Reading the animated value inside drawBehind lets each frame redraw without
                // recomposing.
                drawRoundRect(
                    color = color,
                    size = Size(progressRatio.value * size.width, size.height),
                    cornerRadius = CornerRadius(cornerRadius.value, cornerRadius.value)
                )
            }
    )
}

private fun PlaybackProgress.getRemainingMillis(): Int = when (this) {
    is PlaybackProgress.Finished -> 0
    is PlaybackProgress.Position -> {
        // coerceAtLeast keeps a position past the end from giving a negative duration.
        if (totalDurationMillis != 0L) (totalDurationMillis - currentPositionMillis)
            .coerceAtLeast(0L).toInt()
        else 0
    }
}

private fun PlaybackProgress.getAsRatio(): Float = when (this) {
    is PlaybackProgress.Finished -> 1f
    is PlaybackProgress.Position -> if (totalDurationMillis == 0L) 0f
    else (currentPositionMillis.toDouble() / totalDurationMillis).toFloat()
}

@Preview
@Composable
private fun Preview() {
    MaterialTheme {

    }
}
