/*
 * Composable callable object that shows the privacy icon button, enabled only when
 * privacyAvailable is true. Its click runs onPrivacy and then the optional extra callback, and the
 * AnimatedVisibilityScope argument is unused.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.DpSize
import welvavik.sdkdevkit.android.adrenderer.internal.ui.GenericIconButton

internal class VastRendererDefaultPrivacyButtonClosure1x1(
    private val icon: Painter,
    private val onPrivacy: () -> Unit,
    private val extraOnClick: (() -> Unit)?,
    private val privacyAvailable: Boolean,
    private val color: Color,
    private val size: DpSize
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        val onPrivacy = this.onPrivacy
        val extraOnClick = this.extraOnClick
        // Remembered per pair of callbacks, so recompositions reuse one click lambda until either
        // changes.
        val onClick: () -> Unit = remember(onPrivacy, extraOnClick) {
            {
                onPrivacy()
                extraOnClick?.invoke()
            }
        }

        // Unlike the mute button, no contentDescription is passed here, so GenericIconButton's
        // default parameter value for it applies.
        GenericIconButton(
            painter = this.icon,
            onClick = onClick,
            enabled = this.privacyAvailable,
            tint = this.color,
            size = this.size
        )
    }
}
