/*
 * Composable callable object that renders VastCTA with the stored image, text and colours. It
 * merges onCTA and the optional extra callback into one click handler and ignores the
 * AnimatedVisibilityScope argument.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

internal class VastRendererDefaultCTAButtonClosure1x1(
    private val imageUri: String?,
    private val text: String,
    private val color: Color,
    private val textColor: Color,
    private val onCTA: () -> Unit,
    private val extraOnClick: (() -> Unit)?,
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        val onCTA = this.onCTA
        val extraOnClick = this.extraOnClick
        // The lambda is keyed on both callbacks, so it survives recomposition until either
        // changes. onCTA runs first, and extraOnClick runs only when it is non-null.
        val onClick: () -> Unit = remember(onCTA, extraOnClick) {
            {
                onCTA()
                extraOnClick?.invoke()
            }
        }

        VastCTA(
            imageUri = this.imageUri,
            text = this.text,
            color = this.color,
            textColor = this.textColor,
            onClick = onClick
        )
    }
}
