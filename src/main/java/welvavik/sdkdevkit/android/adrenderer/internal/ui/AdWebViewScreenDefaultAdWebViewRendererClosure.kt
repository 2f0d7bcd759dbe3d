/*
 * Gives the ad screen its default close button by returning what defaultAdCloseCountdownButton
 * yields, typed as a composable BoxScope lambda.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

internal object AdWebViewScreenDefaultAdWebViewRendererClosure {
    /**
     * Callable only from composition.
     */
    @Composable
    operator fun invoke(): @Composable BoxScope.(Boolean, Int, Boolean, () -> Unit, () -> Unit) -> Unit =
        defaultAdCloseCountdownButton()
}
