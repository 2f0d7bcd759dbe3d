/*
 * Composable callable object that draws a mute toggle icon button. It picks the icon from the
 * stored mute flag and, on click, reports the opposite flag through onMuteChange before calling
 * the optional extra callback. The button is enabled only while isPlaying is true.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.DpSize
import welvavik.sdkdevkit.android.adrenderer.internal.ui.GenericIconButton

internal class VastRendererDefaultMuteButtonClosure1x1(
    private val mute: Boolean,
    private val muteIcon: Painter,
    private val unmuteIcon: Painter,
    private val onMuteChange: (Boolean) -> Unit,
    private val extraOnClick: (() -> Unit)?,
    private val isPlaying: Boolean,
    private val color: Color,
    private val size: DpSize
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        val icon = if (this.mute) {
            muteIcon
        } else {
            unmuteIcon
        }

        val onMuteChange = this.onMuteChange
        val mute = this.mute
        val extraOnClick = this.extraOnClick
        // mute must be a key because the lambda captures it. Without it, after mute flips from
        // true to false, the old lambda would keep sending false.
        val onClick: () -> Unit = remember(onMuteChange, mute, extraOnClick) {
            {
                // Sends the inverted state, e.g. mute true gives onMuteChange(false). The icon
                // changes only when invoke sees a new mute value.
                onMuteChange(!mute)
                extraOnClick?.invoke()
            }
        }

        GenericIconButton(
            painter = icon,
            onClick = onClick,
            enabled = this.isPlaying,
            contentDescription = "mute/unmute",
            tint = this.color,
            size = this.size
        )
    }
}
