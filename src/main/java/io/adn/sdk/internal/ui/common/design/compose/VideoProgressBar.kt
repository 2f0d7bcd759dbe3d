/*
 * Draws a thin bar that tracks ad video playback and is shown only while playing. The BoxScope
 * overload takes its alignment and color from an AdProgressConfig and hands off to the plain
 * overload. That overload wraps ProgressBar in AnimatedVisibility. ProgressBar holds an Animatable
 * ratio that each new progress or play-state change re-syncs, and the drawing step reads that
 * ratio on every frame.
 */
package io.adn.sdk.internal.ui.common.design.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import io.adn.sdk.internal.domain.model.ad.PlaybackProgress
import io.adn.sdk.internal.domain.model.ad.AdProgressConfig
import io.adn.sdk.internal.ui.utils.toAlignment
import io.adn.sdk.internal.ui.utils.toColor

/**
 * Must be called inside a Box, since the alignment modifier needs BoxScope.
 */
@Composable
fun BoxScope.VideoProgressBar(
    config: AdProgressConfig,
    isPlaying: Boolean,
    progress: PlaybackProgress?
) {
    VideoProgressBar(
        isPlaying = isPlaying,
        progress = progress,
        modifier = Modifier.align(config.position.toAlignment()),
        color = config.color.toColor()
    )
}

@Composable
fun VideoProgressBar(
    isPlaying: Boolean,
    progress: PlaybackProgress?,
    modifier: Modifier,
    color: Color
) {
    AnimatedVisibility(
        visible = isPlaying,
        modifier = modifier
            .fillMaxWidth()
    ) {
        ProgressBar(
            isPlaying = isPlaying,
            progress = progress,
            color = color
        )
    }
}

@Composable
private fun ProgressBar(
    isPlaying: Boolean,
    progress: PlaybackProgress?,
    modifier: Modifier = Modifier,
    color: Color
) {
    val barHeight = 4.dp
    // remember keeps only the first value, so later progress updates reach the bar through the
    // effect below; null progress starts it at 0.
    val progressRatio = remember { Animatable(progress?.percentage ?: 0f) }

    // Jump to the current position, then animate linearly to the end over the remaining time
    LaunchedEffect(progress, isPlaying) {
        // A new progress key cancels the running animation and snaps to the reported value. For
        // example, a percentage of 0.4 with 6000 remaining millis fills from 40% to full over 6
        // seconds.
        progressRatio.snapTo(progress?.percentage ?: 0f)
        if (isPlaying) {
            // The percentage must be on the same scale as the 1f target. Null progress gives a
            // duration of 0, so the bar jumps straight to full.
            progressRatio.animateTo(
                targetValue = 1f,
                animationSpec = tween(
                    durationMillis = progress?.remainingMillis ?: 0,
                    easing = LinearEasing
                )
            )
        } else {
            // The bar stops at the snapped value while paused.
            progressRatio.stop()
        }
    }

    Box(
        modifier = modifier
            .height(barHeight)
            .drawBehind {
                // Reading the value here only redraws and does not recompose. For example, a ratio
                // of 0.25 on a 400px-wide bar fills 100px.
                val filledWidth = progressRatio.value * size.width

                drawRoundRect(
                    color = color,
                    size = Size(filledWidth, size.height),
                    cornerRadius = CornerRadius(barHeight.toPx(), barHeight.toPx())
                )
            }
    )
}
