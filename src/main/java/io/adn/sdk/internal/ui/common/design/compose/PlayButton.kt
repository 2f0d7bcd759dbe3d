/*
 * Draws a play/pause toggle as a GenericIconButton, with the pause icon while isPlaying is true
 * and the play icon otherwise. A click reports !isPlaying through onPlayStateChange only when
 * isEnabled, so the caller owns the playing state.
 */
package io.adn.sdk.internal.ui.common.design.compose

import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize

import io.adn.sdk.R

@Composable
fun PlayButton(
    isEnabled: Boolean,
    isPlaying: Boolean,
    onPlayStateChange: (Boolean) -> Unit,
    size: DpSize,
    color: Color,
    @DrawableRes pauseIcon: Int = R.drawable.adn_ic_pause,
    @DrawableRes playIcon: Int = R.drawable.adn_ic_play,
    useDefaultBackground: Boolean = true
) {
    // visible is fixed at true, so this wrapper always shows the button.
    AnimatedVisibility(
        visible = true
    ) {
        GenericIconButton(
            iconId = if (isPlaying) pauseIcon else playIcon,
            contentDescription = "Pause/Play",
            onClick = { if (isEnabled) onPlayStateChange(!isPlaying) },
            tint = color,
            size = size,
            filled = useDefaultBackground
        )
    }
}
