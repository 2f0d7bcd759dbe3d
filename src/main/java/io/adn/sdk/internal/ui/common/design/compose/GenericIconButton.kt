/*
 * Builds a sized icon button from three layers stacked in a Box: a background layer, the tinted
 * drawable icon, and a transparent top layer. Later Box children sit on top, so the top layer
 * takes taps inside its area for onClick. Taps outside that area reach the background layer and go
 * to onBackgroundClick.
 */
package io.adn.sdk.internal.ui.common.design.compose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpSize
import io.adn.sdk.internal.ui.utils.defaultButtonBackground
import io.adn.sdk.internal.ui.utils.noRippleClickable
import io.adn.sdk.internal.ui.utils.optionalContentDescription

@Composable
fun GenericIconButton(
    modifier: Modifier = Modifier,
    @DrawableRes iconId: Int,
    onClick: () -> Unit,
    onBackgroundClick: () -> Unit = {},
    enabled: Boolean = true,
    contentDescription: String? = null,
    tint: Color,
    size: DpSize,
    filled: Boolean = true,
    fraction: Float = 1f
) {
    Box(
        modifier = modifier.size(size).optionalContentDescription(contentDescription),
        contentAlignment = Alignment.Center,
    ) {
        // With filled set, the layer gets defaultButtonBackground; otherwise it is only clipped to
        // a circle.
        Box(
            Modifier.fillMaxSize()
                .then(if (filled) Modifier.defaultButtonBackground() else Modifier.clip(CircleShape))
                .noRippleClickable(onClick = onBackgroundClick)
        )

        Icon(
            painter = painterResource(iconId),
            contentDescription = contentDescription,
            tint = tint
        )

        // The fraction sets the onClick hit area. For example, fraction 0.5f with a 48dp size
        // gives a 24dp centred target, and the rest falls to the background layer. The enabled
        // flag is passed only to this layer.
        Box(
            Modifier.fillMaxSize(fraction)
            .noRippleClickable(enabled, onClick)
        )
    }
}
