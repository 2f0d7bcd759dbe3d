/*
 * Draws an icon filling a fixed-size box that has the default button background. A transparent Box
 * sits centred on top of it and handles clicks. Ripple handling for the content is taken from
 * NoRippleTheme through LocalRippleTheme. The touch area can be made smaller than the icon with
 * clickableSizeRatio.
 */
@file:Suppress("DEPRECATION_ERROR")

package welvavik.sdkdevkit.android.adrenderer.internal.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ripple.LocalRippleTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.DpSize
import welvavik.sdkdevkit.android.adrenderer.internal.ui.theme.NoRippleTheme

@Composable
internal fun GenericIconButton(
    painter: Painter,
    onClick: () -> Unit,
    enabled: Boolean = true,
    contentDescription: String? = null,
    tint: Color = MaterialTheme.colors.primary,
    size: DpSize = DEFAULT_BUTTON_DP_SIZE,
    clickableSizeRatio: Float = 1f,
) {
    CompositionLocalProvider(LocalRippleTheme provides NoRippleTheme) {
        // Center alignment keeps the click overlay in the middle when it is smaller than the box.
        Box(modifier = Modifier.size(size).defaultButtonBackground(), contentAlignment = Alignment.Center) {
            Icon(
                painter = painter,
                contentDescription = contentDescription,
                modifier = Modifier
                    .fillMaxSize(),
                tint = tint,
            )

            // This Box is declared after the Icon, so it lies on top and receives the touches.
            // With a 48dp box and a ratio of 0.5, the clickable area is a centred 24dp square.
            // When enabled is false, the icon still shows but clicks are ignored.
            Box(
                modifier = Modifier
                    .fillMaxSize(clickableSizeRatio)
                    .clickable(onClick = onClick, enabled = enabled),
            )
        }
    }
}
