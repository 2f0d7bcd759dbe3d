/*
 * Holds the settings for one replay icon button and, when invoked inside an animated-visibility
 * scope, draws it with GenericIconButton using a click handler built from the replay and optional
 * extra callbacks.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.DpSize
import welvavik.sdkdevkit.android.adrenderer.internal.ui.GenericIconButton

internal class VastRendererDefaultReplayButtonClosure1x1(
    private val icon: Painter,
    private val onReplay: () -> Unit,
    private val extraOnClick: (() -> Unit)?,
    private val canReplay: Boolean,
    private val color: Color,
    private val size: DpSize
) {
    @Composable
    operator fun invoke(p1: AnimatedVisibilityScope) {
        // Runs the replay action followed by the extra click handler
        val onClick: () -> Unit = remember(onReplay, extraOnClick) {
            // The remember call is keyed on both callbacks, so the combined handler is rebuilt
            // only when either lambda instance changes and stays the same across other
            // recompositions.
            VastRendererDefaultReplayButtonClosure1x1x1x1(onReplay, extraOnClick)
        }
        val enabled: Boolean = canReplay
        GenericIconButton(
            icon,
            onClick,
            enabled,
            tint = color,
            size = size
        )
    }
}
