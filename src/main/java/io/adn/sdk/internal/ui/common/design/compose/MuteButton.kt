/*
 * Renders a toggle icon for muting ad audio. The BoxScope overload turns an AdMuteConfig into
 * placement, padding, size and colour, then delegates to the plain overload, which draws a
 * GenericIconButton. The caller owns the muted state: the button shows the icon matching isMuted
 * and reports only the flipped value through onMuteChange.
 */
package io.adn.sdk.internal.ui.common.design.compose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize

import io.adn.sdk.R
import io.adn.sdk.internal.domain.model.ad.AdMuteConfig
import io.adn.sdk.internal.ui.utils.toAlignment
import io.adn.sdk.internal.ui.utils.toColor
import io.adn.sdk.internal.ui.utils.toDpSize
import io.adn.sdk.internal.ui.utils.UIConstants

/**
 * Must be called inside a Box, because align places the button within that parent according to
 * config.position.
 */
@Composable
fun BoxScope.MuteButton(
    config: AdMuteConfig,
    isEnabled: Boolean,
    isMuted: Boolean,
    onMuteChange: (Boolean) -> Unit
) {
    MuteButton(
        modifier = Modifier
            .align(config.position.toAlignment())
            .padding(UIConstants.ICON_BUTTON_PADDING),
        isMuted = isMuted,
        onMuteChange = onMuteChange,
        isEnabled = isEnabled,
        size = config.size.toDpSize(),
        color = config.color.toColor()
    )
}

@Composable
fun MuteButton(
    isEnabled: Boolean,
    isMuted: Boolean,
    onMuteChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    size: DpSize,
    color: Color,
    @DrawableRes iconOff: Int = R.drawable.adn_ic_volume_off,
    @DrawableRes iconOn: Int = R.drawable.adn_ic_volume_up,
    useDefaultBackground: Boolean = true
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // When isEnabled is false the click is swallowed without a report, but the icon still
        // follows isMuted, so a disabled button shows the state without being able to change it.
        GenericIconButton(
            iconId = if (isMuted) iconOff else iconOn,
            contentDescription = "Mute/Unmute",
            onClick = {
                if (isEnabled) onMuteChange(!isMuted)
            },
            tint = color,
            size = size,
            filled = useDefaultBackground
        )
    }
}
