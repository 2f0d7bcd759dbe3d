/*
 * Draws the media area of a native ad in Compose, picking a video or image layout from the runtime
 * type of the media view model. Both layouts fill their parent, send taps to onClicked, and stack
 * an AdTrackingView over the media so that attach, detach and visible-percent events reach the
 * view model. The video layout collects the model's uiState and gives AdVideoPlayer a factory that
 * wires player callbacks back into the model. The image layout loads uiState.data through Coil and
 * reports success or failure to the model.
 */
package io.adn.sdk.internal.ui.nativead.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import io.adn.sdk.internal.ui.common.design.compose.AdTrackingView
import io.adn.sdk.internal.ui.common.design.compose.AdVideoPlayer
import io.adn.sdk.internal.ui.common.design.compose.MuteButton
import io.adn.sdk.internal.ui.nativead.NativeImageMediaViewModel
import io.adn.sdk.internal.ui.nativead.NativeMediaViewModel
import io.adn.sdk.internal.ui.nativead.NativeVideoMediaViewModel
import io.adn.sdk.internal.ui.utils.UIConstants
import io.adn.sdk.internal.ui.utils.message

@Composable
internal fun NativeAdMediaContent(
    viewModel: NativeMediaViewModel,
    onClicked: () -> Unit
) {
    // A media model of any other type falls to else and draws nothing.
    when (viewModel) {
        is NativeVideoMediaViewModel -> VideoContent(viewModel, onClicked)
        is NativeImageMediaViewModel -> ImageContent(viewModel, onClicked)
        else -> Unit
    }
}

@Composable
private fun VideoContent(
    model: NativeVideoMediaViewModel,
    onClicked: () -> Unit
) {
    // collectAsState recomposes this function on every new uiState value, and the by delegate
    // reads the latest one.
    val uiState by model.uiState.collectAsState()
    val context = LocalContext.current
    val visibilityTracker = model.visibilityTracker

    val src = uiState.playerSource
    val muted = uiState.isMuted
    val automatic = uiState.playAutomatically

    val releaseOnDispose = uiState.releaseOnDispose

    Box(modifier = Modifier
        .fillMaxSize()
        .clickable { onClicked() }) {
        // Until the state has a player source, no player is drawn, but the tracking view and the
        // mute button below are still composed.
        if (src != null) {
            // The factory seeds the new player's position, mute and play flags from state. The
            // mute and play flags are also passed here on every recomposition. The factory
            // converts the buffering value to Double before it reaches the model.
            AdVideoPlayer(
                modifier = Modifier.matchParentSize(),
                uuid = uiState.uuid,
                playerFactory = {
                    // Player settings are read from the current state when the player is created
                    model.createVideoPlayer(
                        context = context,
                        source = src,
                        playerEngine = uiState.playerEngine,
                        scaleMode = uiState.scaleMode,
                        initialPlaybackPosition = uiState.playbackPosition,
                        initialMuteState = uiState.isMuted,
                        initialPlaybackState = uiState.playAutomatically,
                        onFirstFrameRendered = { model.onVideoRendered() },
                        onPlayerStateChanged = { playbackState ->  model.onPlaybackStateChange(playbackState) },
                        onProgressChanged = { position -> model.onPlayerProgress(position) },
                        onBufferingUpdate = { buffering -> model.onPlayerBufferingUpdate(buffering.toDouble()) },
                        onError = { error -> model.onError(error) }
                    )
                },
                playAutomatically = automatic,
                isMute = muted,
                releaseOnDispose = releaseOnDispose,
            )
        }

        // Declared after the player so it is layered above it, and matchParentSize gives it the
        // same bounds as the Box.
        AdTrackingView(
            uuid = uiState.uuid,
            modifier = Modifier.matchParentSize(),
            visibilityTracker = visibilityTracker,
            onViewAttached = { view -> model.onViewAttached(view) },
            onVisiblePercentChanged = { percent -> model.onViewVisiblePercentChanged(percent) },
            onViewDetached = { model.onViewDetached() }
        )

        // The icon shows uiState.isMuted, not a local flag, so it changes only after the model
        // emits a new state in response to onMuteToggle.
        if (uiState.showMute) {
            MuteButton(
                isEnabled = true,
                isMuted = uiState.isMuted,
                onMuteChange = { model.onMuteToggle(it) },
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(16.dp),
                size = UIConstants.NATIVE_ICON_BUTTON_SIZE,
                color = UIConstants.NATIVE_ICON_BUTTON_COLOR,
                useDefaultBackground = false
            )
        }
    }
}

@Composable
private fun ImageContent(
    model: NativeImageMediaViewModel,
    onClicked: () -> Unit
) {
    val uiState by model.uiState.collectAsState()
    val visibilityTracker = model.visibilityTracker
    Box(modifier = Modifier
        .fillMaxSize()
        .clickable { onClicked() }) {

        val context = LocalContext.current
        // The request is rebuilt on each recomposition from the current uiState.data.
        val request = ImageRequest.Builder(context)
            .data(uiState.data)
            .build()

        // Crop fills the whole box and trims whatever overflows. A failed load passes the error's
        // text to the model through the message helper.
        AsyncImage(
            model = request,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
            onSuccess = { model.onImageRendered()  },
            onError = { e -> model.onError(e.message) }
        )

        // Tracking is wired the same way as in the video layout.
        AdTrackingView(
            uuid = uiState.uuid,
            modifier = Modifier.matchParentSize(),
            visibilityTracker = visibilityTracker,
            onViewAttached = { view -> model.onViewAttached(view) },
            onVisiblePercentChanged = { percent -> model.onViewVisiblePercentChanged(percent) },
            onViewDetached = { model.onViewDetached() }
        )
    }
}
