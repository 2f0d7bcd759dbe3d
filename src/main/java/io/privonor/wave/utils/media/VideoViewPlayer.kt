package io.privonor.wave.utils.media

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.View
import android.widget.FrameLayout
import android.widget.VideoView
import io.privonor.wave.DeferredCallbacks
import io.privonor.wave.ErrorCategory
import io.privonor.wave.Logger2
import io.privonor.wave.R
import io.privonor.wave.ScreenSize2

/**
 * Implementation of [JPlayer] using the Android native [VideoView].
 *
 * This class inflates the video view layout, restores the playback position after the
 * surface was destroyed, and dispatches player events to registered callbacks.
 *
 * @param context The context used to inflate the layout.
 */
internal class VideoViewPlayer(context: Context, private val logger: Logger2?, parentScope: ErrorCategory?) :
    JPlayer(PlayerType.VideoView) {

    private val logScope = ErrorCategory("VideoViewPlayer", parentScope ?: ErrorCategory("Utils"))
    /**
     * Inflated with no parent, so attachTo can add it later; the root's layout_ attributes are
     * ignored until then.
     */
    private val layoutView: View = LayoutInflater.from(context).inflate(R.layout.video_view_layout, null)
    private val videoView: VideoView = layoutView.requireViewById(R.id.privonor_videoView)
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Milliseconds; updated only by pause and replay, and used for the seek after the surface is
     * recreated.
     */
    private var savedPosition = 0
    private var muted = false

    /** Set when the surface was destroyed, so the saved position is restored once prepared again. */
    private var seekPending = false

    /** Callbacks that run once the player is prepared. */
    private val listeners = DeferredCallbacks()

    /** List of callbacks triggered when playback reaches the end of the track. */
    private val completionListeners: MutableSet<() -> Unit> = mutableSetOf()

    /** List of callbacks triggered when the video surface dimensions change. */
    private val surfaceListeners: MutableSet<ScreenSize2.() -> Unit> = mutableSetOf()

    /** List of callbacks providing error details if the playback engine fails. */
    private val errorListeners: MutableSet<PlaybackException.() -> Unit> =
        mutableSetOf()

    init {
        videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        setupListeners()
    }

    /**
     * Configures internal listeners for the [VideoView] and its underlying [SurfaceHolder].
     * Bridges native Android callback types to the library's internal Kotlin lambda types.
     */
    private fun setupListeners() {
        // Runs again each time the player is prepared after surface loss, so the player reference
        // and volume are set anew.
        videoView.setOnPreparedListener { mp ->
            mediaPlayer = mp

            try {
                // Apply volume that was set when player was null.
                applyVolume(muted)
            } catch (e: Exception) {
                logger?.debug("Error trying to set volume on re-preparation.")
                    ?.addTags(logScope)
                    ?.setThrowable(e)
                    ?.send()
            }

            // Resume from saved position after the surface was destroyed
            if (seekPending) {
                seekPending = false
                // SEEK_CLOSEST lands on the exact frame, not the nearest sync frame. If the
                // surface was lost without a pause, this is the last paused or replayed position.
                mp.seekTo(savedPosition.toLong(), MediaPlayer.SEEK_CLOSEST)
            }

            // Runs after the volume and seek, so prepared listeners see the restored state.
            listeners.flush()
        }

        videoView.setOnCompletionListener {
            completionListeners.forEach { it() }
        }

        videoView.setOnErrorListener { _, what, extra ->
            val message = "Playback error: what: $what, extra: $extra"
            val exception = PlaybackException.UnknownPlaybackException(message)
            errorListeners.forEach { listener ->
                listener(exception)
            }

            // Returning true also stops the completion listeners from firing for this error.
            true // Return true to indicate the error was handled
        }

        videoView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                surfaceListeners.forEach { listener ->
                    listener(ScreenSize2(width, height))
                }
            }

            override fun surfaceCreated(holder: SurfaceHolder) {}

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                // If the surface is lost, seek to the saved position
                // once the player is prepared again.
                seekPending = true
                // Until the next prepare, applyVolume does nothing; the stored muted flag is
                // applied then.
                mediaPlayer = null
            }
        })
    }

    /**
     * Attaches the inflated video layout to the provided [FrameLayout].
     */
    override fun attachTo(contentFrame: FrameLayout) {
        contentFrame.addView(layoutView)
    }

    override fun play() {
        videoView.start()
    }

    override fun pause() {
        // Read before pausing, so a later surface restore resumes from here.
        savedPosition = videoView.currentPosition
        videoView.pause()
    }

    override fun resume() {
        videoView.start()
    }

    override fun replay() {
        videoView.seekTo(0)
        // Reset so a later surface restore does not jump back to the old paused position.
        savedPosition = 0
        play()
    }

    override fun setUri(uri: String) {
        videoView.setVideoURI(Uri.parse(uri))
    }

    override fun release() {}

    override fun getDuration(): Long {
        // VideoView reports -1 while the media is not prepared.
        return videoView.duration.toLong()
    }

    override fun getPosition(): Long {
        return videoView.currentPosition.toLong()
    }

    override fun setMuted(muted: Boolean) {
        // With no current player this only takes effect at the next prepare, through the stored
        // flag.
        applyVolume(muted)
        this.muted = muted
    }

    override fun addOnSurfaceChangedListener(listener: ScreenSize2.() -> Unit) {
        // Stored in a set, so adding the same lambda instance twice registers it once; the same
        // holds for completion and error listeners.
        surfaceListeners.add(listener)
    }

    /**
     * Adds a listener that is invoked once the player is prepared and ready for playback.
     *
     * @param listener The block to be executed.
     */
    override fun addOnPreparedListener(listener: () -> Unit) {
        listeners.runOrQueue(listener)
    }

    override fun addOnCompletionListener(listener: () -> Unit) {
        completionListeners.add(listener)
    }

    override fun addOnErrorListener(listener: PlaybackException.() -> Unit) {
        errorListeners.add(listener)
    }

    private fun applyVolume(muted: Boolean) {
        if (muted) {
            mediaPlayer?.setVolume(0f, 0f)
        } else {
            mediaPlayer?.setVolume(1f, 1f)
        }
    }
}
