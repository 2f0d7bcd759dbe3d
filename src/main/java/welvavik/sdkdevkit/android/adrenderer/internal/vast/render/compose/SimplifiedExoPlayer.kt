package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PlaybackProgress

/**
 * The position is published five times a second while the video plays.
 */
private const val PROGRESS_INTERVAL_MILLIS = 200L

/**
 * The ad's [VideoPlayer] on ExoPlayer, without controls: reports playing, the first frame, errors and the playback
 * position (every 200 ms while playing, then [PlaybackProgress.Finished]); pauses with the screen and is released
 * when the screen is destroyed.
 */
internal class SimplifiedExoPlayer(context: Context, private val lifecycle: Lifecycle) : VideoPlayer {

    private val player = ExoPlayer.Builder(context).build()
    /**
     * Runs the progress loop on the main thread, where the player is built and read. It is
     * cancelled in destroy.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    private var progressJob: Job? = null
    private var resumeOnStart = false

    override val playerView: View = StyledPlayerView(context).apply {
        useController = false
        player = this@SimplifiedExoPlayer.player
    }

    private val _isPlaying = MutableStateFlow(false)
    override val isPlaying: StateFlow<Boolean> = _isPlaying
    private val _renderedFirstFrame = MutableStateFlow(false)
    override val renderedFirstFrame: StateFlow<Boolean> = _renderedFirstFrame
    private val _lastError = MutableStateFlow<String?>(null)
    override val lastError: StateFlow<String?> = _lastError
    /**
     * A total of 0 means the duration is unknown.
     */
    private val _playbackProgress = MutableStateFlow<PlaybackProgress>(PlaybackProgress.Position(0, 0))
    override val playbackProgress: StateFlow<PlaybackProgress> = _playbackProgress

    private val listener = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            _isPlaying.value = isPlaying
            // The old loop is always cancelled, so at most one runs. A new one starts only while
            // playing.
            progressJob?.cancel()
            if (isPlaying) progressJob = scope.launch {
                while (isActive) {
                    // Publishes at once, then every interval, until playback stops or the scope is
                    // cancelled.
                    publishPosition()
                    delay(PROGRESS_INTERVAL_MILLIS)
                }
            }
        }

        override fun onRenderedFirstFrame() {
            _renderedFirstFrame.value = true
        }

        override fun onPlayerError(error: PlaybackException) {
            _lastError.value = "${error.errorCodeName}: ${error.message}"
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            // Finished is set only at STATE_ENDED. The position loop stops through
            // onIsPlayingChanged(false).
            if (playbackState == Player.STATE_ENDED) _playbackProgress.value = PlaybackProgress.Finished
        }
    }

    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_PAUSE -> {
                // Remembers whether playback was wanted, so a resumed screen restarts only a video
                // that was playing or about to play.
                resumeOnStart = player.playWhenReady
                pause()
            }
            Lifecycle.Event.ON_RESUME -> if (resumeOnStart) play()
            // destroy also removes this observer, so no event reaches a released player.
            Lifecycle.Event.ON_DESTROY -> destroy()
            else -> {}
        }
    }

    init {
        player.addListener(listener)
        lifecycle.addObserver(lifecycleObserver)
    }

    private fun publishPosition() {
        // ExoPlayer returns a negative C.TIME_UNSET until the duration is known, so the value is
        // clamped to 0.
        _playbackProgress.value = PlaybackProgress.Position(player.currentPosition, player.duration.coerceAtLeast(0))
    }

    override var isMute: Boolean = false
        set(value) {
            field = value
            // Mute works through the volume. Unmuting always restores full volume, 1f.
            player.volume = if (value) 0f else 1f
        }

    override var uriSource: String = ""
        set(value) {
            field = value
            // Each set replaces the media and prepares it. It does not start playback by itself.
            player.setMediaItem(MediaItem.fromUri(value))
            player.prepare()
        }

    override fun pause() = player.pause()

    override fun play() = player.play()

    override fun seekTo(positionMillis: Long) = player.seekTo(positionMillis)

    override fun destroy() {
        // Stop the lifecycle events and the progress loop before the listener is removed and the
        // player is released.
        lifecycle.removeObserver(lifecycleObserver)
        scope.cancel()
        player.removeListener(listener)
        player.release()
    }
}
