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
    val videoPlayer: VideoPlayer = remember(context, lifecycle) {
        SimplifiedExoPlayer(context, lifecycle)
    }
    val scope = rememberCoroutineScope()

    val currentIsPlaying by rememberUpdatedState(isPlaying)
    val currentOnRenderFirstFrame by rememberUpdatedState(onRenderFirstFrame)
    val currentOnProgressChanged by rememberUpdatedState(onProgressChanged)
    val currentOnError by rememberUpdatedState(onError)

    DisposableEffect(videoPlayer) {
        val jobs = listOf(
            videoPlayer.isPlaying.onEach { currentIsPlaying(it) }.launchIn(scope),
            videoPlayer.playbackProgress.onEach { currentOnProgressChanged(it) }.launchIn(scope),
            videoPlayer.lastError.filterNotNull().onEach { currentOnError(it) }.launchIn(scope),
            // Only report once a frame has actually been rendered.
            videoPlayer.renderedFirstFrame
                .filter { it }
                .onEach { currentOnRenderFirstFrame() }
                .launchIn(scope),
        )
        onDispose {
            jobs.forEach { it.cancel() }
            currentIsPlaying(false)
        }
    }

    LaunchedEffect(videoPlayer, uri, seekToMillis) {
        withContext(DispatcherMain) { videoPlayer.loadSource(uri, seekToMillis) }
    }

    LaunchedEffect(videoPlayer, isMute) {
        withContext(DispatcherMain) { videoPlayer.setMute(isMute) }
    }

    videoPlayer.playerView?.let { playerView ->
        AndroidView(
            factory = { context ->
                FrameLayout(context).apply {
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
