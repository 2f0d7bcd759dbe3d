package p.haeg.mediation

/**
 * A tracker's report: the audio [state] the player had, whether the tracker handled the player, and the
 * video's duration in ms (-1 when unknown).
 */
data class PlaybackResult(
    val state: PlaybackState,
    val isHandled: Boolean,
    val durationMs: Long = -1L
)
