/*
 * Binds an AdViewModel, a background colour and seven slot factories, and on composition renders
 * VastRenderer with them. Each factory is a composable that yields a nullable slot whose type
 * matches one returned by the VastRendererDefault closure objects, and VastRenderer receives that
 * result as given.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PlaybackProgress
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdViewModel

/**
 * Each factory's result goes straight to the VastRenderer argument of the same role, so changing a
 * slot's signature here means changing it in the matching default provider too.
 */
internal class VastRendererDefaultVastRendererClosure8x1x1(
    private val adViewModel: AdViewModel,
    private val backgroundColor: Color,
    private val replayButton: @Composable () -> (@Composable BoxScope.(Boolean, () -> Unit) -> Unit)?,
    private val muteButton: @Composable () -> (@Composable BoxScope.(Boolean, Boolean, (Boolean) -> Unit) -> Unit)?,
    private val adCloseCountdownButton: @Composable () -> (@Composable BoxScope.(Boolean, Int, Boolean, () -> Unit, () -> Unit) -> Unit)?,
    private val adSkipCountdownButton: @Composable () -> (@Composable BoxScope.(Boolean, Int, Int?, () -> Unit) -> Unit)?,
    private val ctaButton: @Composable () -> (@Composable BoxScope.(Boolean, () -> Unit) -> Unit)?,
    private val privacyButton: @Composable () -> (@Composable BoxScope.(Boolean, () -> Unit) -> Unit)?,
    private val progressBar: @Composable () -> (@Composable BoxScope.(Boolean, PlaybackProgress) -> Unit)?,
) {
    @Composable
    operator fun invoke() {
        // The factories are called here because they are composable and may use composition state;
        // they run again on every recomposition of invoke. Only adViewModel is positional, the
        // rest are named, so their order does not matter.
        VastRenderer(
            adViewModel,
            backgroundColor = backgroundColor,
            ReplayButton = replayButton(),
            MuteButton = muteButton(),
            AdCloseCountdownButton = adCloseCountdownButton(),
            AdSkipCountdownButton = adSkipCountdownButton(),
            CTAButton = ctaButton(),
            PrivacyButton = privacyButton(),
            ProgressBar = progressBar()
        )
    }
}
