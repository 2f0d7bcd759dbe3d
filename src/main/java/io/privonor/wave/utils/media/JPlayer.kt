package io.privonor.wave.utils.media

import android.widget.FrameLayout
import io.privonor.wave.ScreenSize2

/**
 * Abstract base class representing a media player.
 *
 * This class defines the core functionality and lifecycle methods for managing media playback,
 * including playing, pausing, seeking, and event handling. Implementations of this class
 * should provide concrete logic for different playback technologies.
 *
 * @param type The [PlayerType] indicating the underlying playback engine.
 */
abstract class JPlayer(private val type: PlayerType) {

    /**
     * Attaches the player's UI to the specified [FrameLayout].
     *
     * @param contentFrame The layout container where the player view will be added.
     */
    abstract fun attachTo(contentFrame: FrameLayout)

    /**
     * Initiates or resumes playback.
     */
    abstract fun play()

    /**
     * Pauses the current playback.
     */
    abstract fun pause()

    /**
     * Resumes playback after being paused.
     */
    abstract fun resume()

    /**
     * Replays the media from the beginning.
     */
    abstract fun replay()

    /**
     * Sets the media source using a Uniform Resource Identifier (URI).
     *
     * @param uri The identifier of the media resource to play.
     */
    abstract fun setUri(uri: String)

    /**
     * Releases player resources.
     */
    abstract fun release()

    /**
     * Returns the media's duration in milliseconds.
     *
     * @return The total duration of the current media.
     */
    abstract fun getDuration(): Long

    /**
     * Returns the current playback position in milliseconds.
     *
     * @return The current seek location.
     */
    abstract fun getPosition(): Long

    /**
     * Toggles the muted state of the player.
     *
     * @param muted `true` to silence audio, `false` to restore volume.
     */
    abstract fun setMuted(muted: Boolean)

    /**
     * Registers a callback to be invoked when the video surface size changes.
     *
     * @param listener Lambda providing the new [ScreenSize2] of the video content.
     */
    abstract fun addOnSurfaceChangedListener(listener: ScreenSize2.() -> Unit)

    /**
     * Registers a callback to be invoked when the player is ready to begin playback.
     *
     * @param listener Lambda triggered upon preparation completion.
     */
    abstract fun addOnPreparedListener(listener: () -> Unit)

    /**
     * Registers a callback to be invoked when media playback reaches the end.
     *
     * @param listener Lambda triggered on completion.
     */
    abstract fun addOnCompletionListener(listener: () -> Unit)

    /**
     * Registers a callback to handle internal player errors.
     *
     * @param listener Lambda receiving a [PlaybackException] detailing the failure.
     */
    abstract fun addOnErrorListener(listener: PlaybackException.() -> Unit)

    /**
     * Enumeration of supported player implementations.
     */
    @Suppress("unused")
    enum class PlayerType {
        /** System-integrated video view implementation. */
        VideoView,
    }

    /**
     * A specialized [Exception] hierarchy for handling playback-related failures.
     *
     * @param message A human-readable description of the error.
     * @param e The underlying [Exception] that caused the failure.
     */
    sealed class PlaybackException(message: String, e: Exception? = null) : Exception(message, e) {

        /**
         * Represents a playback timeout.
         */
        data object Timeout : PlaybackException("Timeout")

        /**
         * A catch-all exception for playback failures.
         */
        class UnknownPlaybackException(message: String? = null, e: Exception? = null) :
            PlaybackException(message ?: "Exception was received in video playback", e)
    }

    /**
     * Declared empty; it gives companion extension functions a receiver, so they can be called as
     * JPlayer.name().
     */
    companion object
}
