/*
 * Shows a video player for the given URI, made once per context and lifecycle pair, and passes its
 * playing state, progress, errors and first rendered frame to the caller's callbacks. The player's
 * flows are collected in the composition's coroutine scope. Their jobs go to
 * PlayerDisposableEffect, which handles cleanup. Seeking, playback and mute run in effects on the
 * main dispatcher, and the player's view, when present, is embedded through AndroidView.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PlaybackProgress
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ValueWrapper

/**
 * Main dispatcher kept at file level so both effects below switch to the same one.
 */
private val DispatcherMain: MainCoroutineDispatcher = Dispatchers.Main

@Composable
fun VastVideoPlayer(
    uri: String,
    seekToMillis: ValueWrapper<Long>,
    isMute: Boolean,
    isPlaying: (Boolean) -> Unit,
    onRenderFirstFrame: () -> Unit,
    onProgressChanged: (PlaybackProgress) -> Unit,
    onError: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Keyed on context and lifecycle, so a change of either builds a new player, which in turn
    // restarts every effect keyed on videoPlayer.
    val videoPlayer: VideoPlayer = remember(context, lifecycle) {
        SimplifiedExoPlayer(context, lifecycle)
    }
    val scope = rememberCoroutineScope()

    // Collectors read these holders, so new lambdas from a recomposition take effect without
    // cancelling and relaunching the flow collection.
    val currentIsPlaying = rememberUpdatedState(isPlaying)
    val currentOnRenderFirstFrame = rememberUpdatedState(onRenderFirstFrame)
    val currentOnProgressChanged = rememberUpdatedState(onProgressChanged)
    val currentOnError = rememberUpdatedState(onError)

    // Keyed on the player alone, so collection starts once per player instance and its dispose
    // step runs before a replacement player is wired up.
    DisposableEffect(videoPlayer) {
        val jobs = listOf(
            videoPlayer.isPlaying.onEach(IsPlayingCollector(videoPlayer, currentIsPlaying)::invoke).launchIn(scope),
            videoPlayer.playbackProgress.onEach(ProgressCollector(currentOnProgressChanged)::invoke).launchIn(scope),
            videoPlayer.lastError.filterNotNull().onEach(ErrorCollector(currentOnError)::invoke).launchIn(scope),
            // Only report once a frame has actually been rendered.
            FilteredFlow(videoPlayer.renderedFirstFrame)
                .onEach(RenderFirstFrameCollector(currentOnRenderFirstFrame)::invoke)
                .launchIn(scope),
        )
        // As the block's last expression this must yield the DisposableEffectResult that runs on
        // disposal.
        PlayerDisposableEffect(jobs, videoPlayer, currentIsPlaying)
    }

    // Any change to uri or seekToMillis, compared with equals, cancels the running block and
    // starts a new one.
    LaunchedEffect(videoPlayer, uri, seekToMillis) {
        withContext(DispatcherMain) { SeekAndPlay(videoPlayer, uri, seekToMillis)(this) }
    }

    // Mute is reapplied each time isMute changes, independent of seeking.
    LaunchedEffect(videoPlayer, isMute) {
        withContext(DispatcherMain) { MuteSetter(videoPlayer, isMute)(this) }
    }

    // With no player view, nothing is drawn.
    videoPlayer.playerView?.let { playerView ->
        AndroidView(
            factory = { context ->
                FrameLayout(context).apply {
                    // MATCH_PARENT in both dimensions makes the player view fill the frame, whose
                    // size comes from modifier.
                    addView(
                        playerView,
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                        ),
                    )
                }
            },
            modifier = modifier,
        )
    }
}
