/*
 * Draws a tappable privacy icon button. The BoxScope overload turns an AdPrivacyConfig's position,
 * size and color into an alignment, padding, DpSize and Color. It then hands these to the plain
 * overload, which wraps a GenericIconButton in a Box carrying that modifier.
 */
package io.adn.sdk.internal.ui.common.design.compose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import io.adn.sdk.R
import io.adn.sdk.internal.domain.model.ad.AdPrivacyConfig
import io.adn.sdk.internal.ui.utils.UIConstants
import io.adn.sdk.internal.ui.utils.toAlignment
import io.adn.sdk.internal.ui.utils.toColor
import io.adn.sdk.internal.ui.utils.toDpSize

/**
 * Callable only inside a Box's content, because align comes from BoxScope; the config's position
 * picks which spot in the parent the button sits in.
 */
@Composable
internal fun BoxScope.PrivacyButton(
    config: AdPrivacyConfig,
    onClick: () -> Unit,
) {
    PrivacyButton(
        modifier = Modifier
            .align(config.position.toAlignment())
            .padding(UIConstants.ICON_BUTTON_PADDING),
        onClick = onClick,
        size = config.size.toDpSize(),
        color = config.color.toColor(),
    )
}

@Composable
internal fun PrivacyButton(
    modifier: Modifier,
    onClick: () -> Unit,
    size: DpSize,
    color: Color,
    @DrawableRes iconRes: Int = R.drawable.adn_ic_info
) {
    Box(modifier = modifier) {
        // The content description stays "privacy" whatever iconRes is passed.
        GenericIconButton(
            onClick = { onClick() },
            iconId = iconRes,
            contentDescription = "privacy",
            tint = color,
            size = size,
        )
    }
}
