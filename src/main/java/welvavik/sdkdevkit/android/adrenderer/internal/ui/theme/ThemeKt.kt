/*
 * Wraps content in a Material theme built from the shared colors, shapes and typography, choosing
 * a dark or light palette. Both palettes set amber as primary and primary variant and white as
 * secondary, so they differ only in the library's defaults for the remaining colors.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val DarkColorPalette = darkColors(
    primary = WelvavikAmber,
    primaryVariant = WelvavikAmber,
    secondary = Color.White
)

private val LightColorPalette = lightColors(
    primary = WelvavikAmber,
    primaryVariant = WelvavikAmber,
    secondary = Color.White

)

@Composable
internal fun Theme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // The dark palette is chosen from the system dark-mode setting unless the caller passes a
    // value.
    val colors = if (darkTheme) {
        DarkColorPalette
    } else {
        LightColorPalette
    }

    MaterialTheme(
        colors = colors,
        typography = Typography,
        shapes = Shapes,
        content = content
    )
}
