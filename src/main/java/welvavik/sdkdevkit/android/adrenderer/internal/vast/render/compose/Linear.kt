/*
 * Renders a linear video ad as a Compose Box, with a video player filling the box and optional
 * caller-supplied overlays drawn above it. The view model supplies the start position, mute state,
 * skip countdown and icon as collected state. Player callbacks go back to the view model. Play
 * state and progress are also copied into local state so the overlays recompose with them. The
 * icon is shown last, at the bottom start corner.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import welvavik.sdkdevkit.android.adrenderer.internal.ui.DEFAULT_BUTTON_PADDING
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PlaybackProgress
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.linear.LinearViewModel

/**
 * Each overlay slot is optional and is simply not drawn when null. Box stacks its children in call
 * order, so later slots sit on top of the video.
 */
@Composable
internal fun Linear(
    viewModel: LinearViewModel,
    modifier: Modifier = Modifier,
    AdSkipCountdownButton: (@Composable BoxScope.(
        skipEnabled: Boolean,
        skipAfterSeconds: Int,
        skipCountdownSeconds: Int?,
        onSkipClicked: () -> Unit,
    ) -> Unit)? = null,
    MuteButton: (@Composable BoxScope.(
        isPlaying: Boolean,
        isMuted: Boolean,
        onMuteChange: (Boolean) -> Unit,
    ) -> Unit)? = null,
    ProgressBar: (@Composable BoxScope.(isPlaying: Boolean, progress: PlaybackProgress) -> Unit)? = null,
) = Box(
    modifier,
) {
    val startFromMillis by viewModel.startFromMillis.collectAsState()
    val isMuted by viewModel.mute.collectAsState()
    // Holds false and Position(0, 0) until the player reports its first play state and progress.
    var isPlaying: Boolean by remember { mutableStateOf(false) }
    var playbackProgress: PlaybackProgress by remember { mutableStateOf(PlaybackProgress.Position(0, 0)) }

    // The isPlaying and onProgressChanged callbacks first report to the view model, then update
    // local state, which is read only by the overlay slots.
    VastVideoPlayer(
        uri = viewModel.videoUri,
        seekToMillis = startFromMillis,
        isMute = isMuted,
        modifier = Modifier
            .matchParentSize()
            .clickable {
                // A tap anywhere on the video area counts as a click-through.
                viewModel.onClickThrough()
            },
        isPlaying = {
            viewModel.onIsPlaying(it)
            isPlaying = it
        },
        onRenderFirstFrame = viewModel::onDisplayed,
        onProgressChanged = {
            viewModel.onProgress(it)
            playbackProgress = it
        },
        onError = viewModel::onError
    )

    MuteButton?.invoke(
        this,
        isPlaying,
        isMuted,
        viewModel::onMuteChange
    )

    AdSkipCountdownButton?.let {
        // Collected only when a skip slot is given, so the countdown flow is not observed
        // otherwise.
        val skipCountdown by viewModel.canSkipAfterSeconds.collectAsState()

        // skipCountdown may be null, matching the slot's Int? parameter.
        AdSkipCountdownButton(
            this,
            viewModel.skipEnabled,
            viewModel.skipEnabledDelaySeconds,
            skipCountdown,
            viewModel::onSkip
        )
    }

    ProgressBar?.invoke(
        this,
        isPlaying,
        playbackProgress
    )

    val iconModel by viewModel.icon.collectAsState()

    // Bottom start for icons
    AnimatedVisibility(
        visible = iconModel != null,
        modifier = Modifier
            .align(Alignment.BottomStart)
            .padding(DEFAULT_BUTTON_PADDING)
    ) {
        // iconModel is a delegated property, so it cannot be smart-cast, and let binds a non-null
        // value for VastIcon.
        iconModel?.let { icon ->
            VastIcon(
                icon = icon,
                onIconDisplayed = viewModel::onIconDisplayed,
                onClick = viewModel::onIconClick
            )
        }
    }
}
