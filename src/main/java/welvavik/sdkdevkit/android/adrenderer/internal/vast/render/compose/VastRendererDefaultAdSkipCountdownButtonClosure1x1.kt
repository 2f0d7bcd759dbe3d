/*
 * Composable callable object that draws the ad's skip control: a countdown until skipping is
 * allowed, then the supplied after-countdown part. The click handler it builds calls onSkip and
 * then the optional extra callback. The AnimatedVisibilityScope argument is not used.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit
import welvavik.sdkdevkit.android.adrenderer.internal.ui.CountdownButton
import welvavik.sdkdevkit.android.adrenderer.internal.ui.CountdownButtonPart

internal class VastRendererDefaultAdSkipCountdownButtonClosure1x1(
    private val canSkipAfterSeconds: Int?,
    private val afterCountdownButtonPart: CountdownButtonPart,
    private val onSkip: () -> Unit,
    private val extraOnClick: (() -> Unit)?,
    private val color: Color,
    private val size: DpSize,
    private val fontSize: TextUnit,
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // Skipping is allowed only when the delay is exactly 0. For example, 5 yields Countdown(5)
        // with canSkip false.
        val canSkip = this.canSkipAfterSeconds == 0
        val content = if (canSkip) {
            this.afterCountdownButtonPart
        } else {
            // A null delay also lands here, showing Countdown(0) while canSkip stays false.
            CountdownButtonPart.Countdown(this.canSkipAfterSeconds ?: 0)
        }
        val modifier: Modifier = Modifier
        val onSkip = this.onSkip
        val extraOnClick = this.extraOnClick
        // The lambda is rebuilt only when either callback changes, so CountdownButton gets the
        // same instance across recompositions. onSkip always runs before extraOnClick.
        val onClick: () -> Unit = remember(onSkip, extraOnClick) {
            {
                onSkip()
                extraOnClick?.invoke()
            }
        }

        CountdownButton(
            content,
            modifier,
            onClick,
            canSkip,
            this.color,
            this.size,
            this.fontSize
        )
    }
}
