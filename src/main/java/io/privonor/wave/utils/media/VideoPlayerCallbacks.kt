package io.privonor.wave.utils.media

/** Receives the playback (position, duration) in milliseconds on every clock tick. */
typealias VideoPlaybackProgressCallback = (Pair<Long, Long>) -> Unit

/** Receives the playback position in milliseconds when a milestone (start, quartiles, completion) is reached. */
typealias VideoPlayerCompletionCallback = (Long) -> Unit

/**
 * Receives the player's playback failure.
 */
typealias PlaybackErrorCallback = (JPlayer.PlaybackException) -> Unit

/**
 * Called when the video view is clicked.
 */
typealias VideoViewClickCallback = () -> Unit

/** Called each time the video starts over. */
typealias VideoViewLoopingCallback = () -> Unit

// The milestone callbacks hand the player's position at the time they run to their listener.

internal class StartCallback(
    private val listener: VideoPlayerCompletionCallback,
    private val player: VideoPlayerView2,
) : () -> Unit {
    /**
     * Reads the position when the milestone fires, not when the callback was created.
     */
    override fun invoke() = listener(player.getPosition())
}

/**
 * Same as StartCallback, for the first quartile.
 */
internal class QuarterCallback(
    private val listener: VideoPlayerCompletionCallback,
    private val player: VideoPlayerView2,
) : () -> Unit {
    override fun invoke() = listener(player.getPosition())
}

/**
 * Same as StartCallback, for the midpoint.
 */
internal class HalfCallback(
    private val listener: VideoPlayerCompletionCallback,
    private val player: VideoPlayerView2,
) : () -> Unit {
    override fun invoke() = listener(player.getPosition())
}

/**
 * Same as StartCallback, for the third quartile.
 */
internal class ThreeQuarterCallback(
    private val listener: VideoPlayerCompletionCallback,
    private val player: VideoPlayerView2,
) : () -> Unit {
    override fun invoke() = listener(player.getPosition())
}

/**
 * Same as StartCallback, for the end of playback.
 */
internal class CompletionCallback(
    private val listener: VideoPlayerCompletionCallback,
    private val player: VideoPlayerView2,
) : () -> Unit {
    override fun invoke() = listener(player.getPosition())
}
