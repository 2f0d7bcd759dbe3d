/*
 * Supplies a ripple theme that draws no visible ripple, since every alpha is zero and the color is
 * left unspecified. The suppression allows implementing the error-level deprecated ripple theme
 * interface.
 */
@file:Suppress("DEPRECATION_ERROR")

package welvavik.sdkdevkit.android.adrenderer.internal.ui.theme

import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material.ripple.RippleTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object NoRippleTheme: RippleTheme {
    @Composable
    override fun defaultColor(): Color = Color.Unspecified

    @Composable
    override fun rippleAlpha(): RippleAlpha {
        return RippleAlpha(0.0f, 0.0f, 0.0f, 0.0f)
    }
}
