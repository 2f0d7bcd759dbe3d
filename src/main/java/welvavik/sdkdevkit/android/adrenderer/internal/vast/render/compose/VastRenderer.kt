/*
 * Draws a VAST ad full screen: the ad part that AdViewModel currently exposes (linear video or
 * companion) is crossfaded in, and optional control slots are drawn on top of it. Each slot gets
 * its flags from view-model state and sends clicks back to view-model callbacks. The mute, skip
 * and progress slots are handed to Linear rather than drawn here. defaultVastRenderer wraps the
 * whole tree in a factory that builds a ComposeView for a Context and AdViewModel. The default*
 * functions build slot lambdas that show a control in AnimatedVisibility at an alignment inside
 * the Box, and passing null for a slot leaves that control out.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import android.content.Context
import android.view.View
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import welvavik.sdkdevkit.android.adrenderer.R
import welvavik.sdkdevkit.android.adrenderer.internal.ui.CountdownButtonPart
import welvavik.sdkdevkit.android.adrenderer.internal.ui.DEFAULT_BUTTON_DP_SIZE
import welvavik.sdkdevkit.android.adrenderer.internal.ui.DEFAULT_BUTTON_PADDING
import welvavik.sdkdevkit.android.adrenderer.internal.ui.DEFAULT_FONT_SIZE
import welvavik.sdkdevkit.android.adrenderer.internal.ui.defaultAdCloseCountdownButton
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PlaybackProgress
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdViewModel

@Composable
fun VastRenderer(
    adViewModel: AdViewModel,
    modifier: Modifier = Modifier,

    backgroundColor: Color = Color.Black,
    ReplayButton: (@Composable BoxScope.(
        canReplay: Boolean,
        onReplay: () -> Unit,
    ) -> Unit)? = defaultReplayButton(),
    MuteButton: (@Composable BoxScope.(
        canMute: Boolean,
        muted: Boolean,
        onMuteChange: (Boolean) -> Unit,
    ) -> Unit)? = defaultMuteButton(),
    AdCloseCountdownButton: (@Composable BoxScope.(
        requiresDelay: Boolean,
        secondsLeft: Int,
        canClose: Boolean,
        onDelayPassed: () -> Unit,
        onClose: () -> Unit,
    ) -> Unit)? = defaultAdCloseCountdownButton(),
    AdSkipCountdownButton: (@Composable BoxScope.(
        requiresDelay: Boolean,
        secondsLeft: Int,
        secondsPassed: Int?,
        onSkip: () -> Unit,
    ) -> Unit)? = defaultAdSkipCountdownButton(),
    CTAButton: (@Composable BoxScope.(
        canShowCTA: Boolean,
        onClick: () -> Unit,
    ) -> Unit)? = defaultCTAButton(),
    PrivacyButton: (@Composable BoxScope.(
        canShowPrivacy: Boolean,
        onClick: () -> Unit,
    ) -> Unit)? = defaultPrivacyButton(),
    ProgressBar: (@Composable BoxScope.(
        canShowProgress: Boolean,
        playbackProgress: PlaybackProgress,
    ) -> Unit)? = defaultProgressBar(),
) {
    // Box children drawn later stack above earlier ones, so the controls drawn after the Crossfade
    // sit on top of the ad content. TopStart only applies to a child that does not call align
    // itself.
    Box(modifier = modifier
        .fillMaxSize()
        .background(backgroundColor),
        contentAlignment = Alignment.TopStart
    ) {
        //CONTENT
        val currentAdPart by adViewModel.currentAdPart.collectAsState()
        // The fade runs whenever currentAdPart changes, for example from Linear to Companion. The
        // lambda renders its own part argument, so the outgoing content keeps showing its old part
        // while it fades out.
        Crossfade(currentAdPart) { part ->
            when(part) {
                is AdViewModel.AdPart.Linear -> Linear(
                    part.viewModel,
                    Modifier.fillMaxSize(),
                    AdSkipCountdownButton,
                    MuteButton,
                    ProgressBar
                )
                is AdViewModel.AdPart.Companion -> Companion(
                    part.viewModel,
                    Modifier.fillMaxSize()
                )
                // With no current part nothing is drawn in the content layer, so only the
                // background colour and the controls remain.
                null -> Unit
            }
        }

        // Collecting canReplay as state makes this slot recompose when replay availability
        // changes; passing this gives the slot its BoxScope receiver so it can align itself.
        ReplayButton?.invoke(this,
            adViewModel.canReplay.collectAsState().value,
        ) { adViewModel.onReplay() }

        // The closeAction flow is only collected when a close slot is supplied.
        AdCloseCountdownButton?.let {
            // The arguments are derived from closeAction as follows. null gives requiresDelay
            // false, secondsLeft 0 and canClose false. RequiresDelay with seconds 5 gives true, 5
            // and false. Available gives true, 0 and true.
            val closeAction by adViewModel.closeAction.collectAsState()
            // Seconds of the close delay, 0 when no delay is required
            it(this,
                closeAction != null,
                (closeAction as? AdViewModel.CloseAction.RequiresDelay)?.seconds ?: 0,
                closeAction is AdViewModel.CloseAction.Available,
                { adViewModel.onCloseDelayPassed() }
            ) { adViewModel.onClose() }
        }

        // ctaAvailable is collected as state, so the CTA slot shows or hides as the flag changes,
        // and a click calls onCTA.
        CTAButton?.invoke(this,
            adViewModel.ctaAvailable.collectAsState().value
        ) { adViewModel.onCTA() }

        // The privacy slot receives privacyAvailable directly as its visibility flag, and its
        // click is forwarded to adViewModel.onPrivacy().
        PrivacyButton?.invoke(this,
            adViewModel.privacyAvailable
        ) { adViewModel.onPrivacy() }
    }
}

fun defaultVastRenderer(
    backgroundColor: Color = Color.Black,
    ReplayButton: @Composable () -> (@Composable BoxScope.(canReplay: Boolean, onReplay: () -> Unit) -> Unit)? = { VastRendererDefaultVastRendererClosure() },
    MuteButton: @Composable () -> (@Composable BoxScope.(canMute: Boolean, muted: Boolean, onMuteChange: (Boolean) -> Unit) -> Unit)? = { VastRendererDefaultVastRendererClosure2() },
    AdCloseCountdownButton: @Composable () -> (@Composable BoxScope.(requiresDelay: Boolean, secondsLeft: Int, canClose: Boolean, onDelayPassed: () -> Unit, onClose: () -> Unit) -> Unit)? = { VastRendererDefaultVastRendererClosure3() },
    AdSkipCountdownButton: @Composable () -> (@Composable BoxScope.(requiresDelay: Boolean, secondsLeft: Int, secondsPassed: Int?, onSkip: () -> Unit) -> Unit)? = { VastRendererDefaultVastRendererClosure4() },
    CTAButton: @Composable () -> (@Composable BoxScope.(canShowCTA: Boolean, onClick: () -> Unit) -> Unit)? = { VastRendererDefaultVastRendererClosure5() },
    PrivacyButton: @Composable () -> (@Composable BoxScope.(canShowPrivacy: Boolean, onClick: () -> Unit) -> Unit)? = { VastRendererDefaultVastRendererClosure6() },
    ProgressBar: @Composable () -> (@Composable BoxScope.(canShowProgress: Boolean, playbackProgress: PlaybackProgress) -> Unit)? = { VastRendererDefaultVastRendererClosure7() },
): (Context, AdViewModel) -> View = { context: Context, adViewModel: AdViewModel ->

    ComposeView(context).apply {
        // ComposeView composes this content once the view is attached to a window, so the
        // producers are not called before then.
        setContent {
            // The view model, the background and all the slot producers go to this helper, and the
            // value it returns is invoked at once inside the composition.
            VastRendererDefaultVastRendererClosure8x1x1(
                adViewModel,
                backgroundColor,
                ReplayButton,
                MuteButton,
                AdCloseCountdownButton,
                AdSkipCountdownButton,
                CTAButton,
                PrivacyButton,
                ProgressBar,
            )()
        }
    }
}

/**
 * The arguments are captured when this is called, and the returned lambda can then be reused.
 * Visibility follows canReplay, and onReplay and the optional extraOnClick are passed to the
 * closure together with the icon, colour and size.
 */
@Composable
fun defaultReplayButton(
    size: DpSize = DEFAULT_BUTTON_DP_SIZE,
    alignment: Alignment = Alignment.TopStart,
    padding: PaddingValues = PaddingValues(DEFAULT_BUTTON_PADDING),
    color: Color = MaterialTheme.colors.primary,
    icon: Painter = painterResource(R.drawable.ic_round_replay_24),
    extraOnClick: (() -> Unit)? = null,
): @Composable BoxScope.(canReplay: Boolean, onReplay: () -> Unit) -> Unit =
    { canReplay: Boolean, onReplay: () -> Unit ->
        AnimatedVisibility(
            modifier = Modifier
                .align(alignment)
                .padding(padding)
            ,
            visible = canReplay,
            content = { VastRendererDefaultReplayButtonClosure1x1(icon, onReplay, extraOnClick, canReplay, color, size)(this) }
        )
    }

/**
 * The lambda's second parameter is named onPrivacy here but fills the onClick position of the slot
 * type. Visibility follows canShowPrivacy.
 */
@Composable
fun defaultPrivacyButton(
    size: DpSize = DEFAULT_BUTTON_DP_SIZE,
    alignment: Alignment = Alignment.TopStart,
    padding: PaddingValues = PaddingValues(DEFAULT_BUTTON_PADDING),
    color: Color = MaterialTheme.colors.primary,
    icon: Painter = painterResource(R.drawable.ic_round_info_24),
    extraOnClick: (() -> Unit)? = null,
) : @Composable BoxScope.(canShowPrivacy: Boolean, onClick: () -> Unit) -> Unit =
    { canShowPrivacy: Boolean, onPrivacy: () -> Unit ->
        AnimatedVisibility(
            modifier = Modifier
                .align(alignment)
                .padding(padding)
            ,
            visible = canShowPrivacy,
            content = { VastRendererDefaultPrivacyButtonClosure1x1(icon, onPrivacy, extraOnClick, canShowPrivacy, color, size)(this) }
        )
    }

/**
 * Both icons are captured, and the current muted value goes to the closure with onMuteChange, so
 * the closure can show the icon for the current state. Visibility follows canMute.
 */
@Composable
fun defaultMuteButton(
    size: DpSize = DEFAULT_BUTTON_DP_SIZE,
    alignment: Alignment = Alignment.TopStart,
    padding: PaddingValues = PaddingValues(DEFAULT_BUTTON_PADDING),
    color: Color = MaterialTheme.colors.primary,
    muteIcon: Painter = painterResource(R.drawable.ic_round_volume_off_24),
    unmuteIcon: Painter = painterResource(R.drawable.ic_round_volume_up_24),
    extraOnClick: (() -> Unit)? = null,
): @Composable BoxScope.(canMute: Boolean, muted: Boolean, onMuteChange: (Boolean) -> Unit) -> Unit =
    { canMute: Boolean, muted: Boolean, onMuteChange: (Boolean) -> Unit ->
        AnimatedVisibility(
            modifier = Modifier
                .align(alignment)
                .padding(padding)
            ,
            visible = canMute,
            content = { VastRendererDefaultMuteButtonClosure1x1(muted, muteIcon, unmuteIcon, onMuteChange, extraOnClick, canMute, color, size)(this) }
        )
    }

/**
 * Placed at TopEnd by default, and the whole button is visible only while requiresDelay is true.
 * secondsPassed may be null and is passed as is. afterCountdownButtonPart defaults to a skip icon
 * button, and fontSize sizes the countdown text.
 */
@Composable
fun defaultAdSkipCountdownButton(
    alignment: Alignment = Alignment.TopEnd,
    padding: PaddingValues = PaddingValues(DEFAULT_BUTTON_PADDING),
    color: Color = MaterialTheme.colors.primary,
    size: DpSize = DEFAULT_BUTTON_DP_SIZE,
    fontSize: TextUnit = DEFAULT_FONT_SIZE,
    afterCountdownButtonPart: CountdownButtonPart = CountdownButtonPart.IconButton(painterResource(
        R.drawable.ic_round_skip_24)
    ),
    extraOnClick: (() -> Unit)? = null,
): @Composable BoxScope.(
    requiresDelay: Boolean,
    secondsLeft: Int,
    secondsPassed: Int?,
    onSkip: () -> Unit
) -> Unit = { requiresDelay: Boolean,
              secondsLeft: Int,
              secondsPassed: Int?,
              onSkip: () -> Unit,
    ->
    AnimatedVisibility(
        modifier = Modifier
            .align(alignment)
            .padding(padding)
        ,
        visible = requiresDelay,
        content = { VastRendererDefaultAdSkipCountdownButtonClosure1x1(secondsPassed,
            afterCountdownButtonPart,
            onSkip, extraOnClick, color, size, fontSize
        )(this) }
    )
}

/**
 * Placed at BottomEnd by default. The label defaults to a string resource, and imageUri is null
 * unless one is given. The CTA callback and extraOnClick are both handed to the closure.
 */
@Composable
fun defaultCTAButton(
    alignment: Alignment = Alignment.BottomEnd,
    padding: PaddingValues = PaddingValues(DEFAULT_BUTTON_PADDING),
    color: Color = MaterialTheme.colors.primary,
    text: String = stringResource(R.string.welvavik_player_learn_more),
    textColor: Color = MaterialTheme.colors.primary,
    imageUri: String? = null,
    extraOnClick: (() -> Unit)? = null,
): @Composable BoxScope.(
        canShowCTA: Boolean,
        onClick: () -> Unit
) -> Unit = { canShowCTA: Boolean,
              onCTA: () -> Unit
    ->
    AnimatedVisibility(
        modifier = Modifier
            .align(alignment)
            .padding(padding)
        ,
        visible = canShowCTA,
        content = { VastRendererDefaultCTAButtonClosure1x1(imageUri, text, color, textColor, onCTA, extraOnClick)(this) }
    )
}

/**
 * The declared type takes a nullable PlaybackProgress. Function parameters are contravariant, so
 * this lambda still fits the ProgressBar slot, which passes a non-null value. The bar spans the
 * full width at BottomCenter with no padding by default, and it is visible while the first flag is
 * true.
 */
@Composable
fun defaultProgressBar(
    alignment: Alignment = Alignment.BottomCenter,
    padding: PaddingValues = PaddingValues(0.dp),
    color: Color = MaterialTheme.colors.primary,
): @Composable BoxScope.(
    isPlaying: Boolean,
    progress: PlaybackProgress?
) -> Unit = { isPlaying: Boolean,
              progress: PlaybackProgress?
    ->
    AnimatedVisibility(
        modifier = Modifier
            .fillMaxWidth()
            .align(alignment)
            .padding(padding)
        ,
        visible = isPlaying,
        content = { VastRendererDefaultProgressBarClosure1x1(isPlaying, progress, color)(this) }
    )
}
