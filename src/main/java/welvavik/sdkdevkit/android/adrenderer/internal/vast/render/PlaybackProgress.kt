package welvavik.sdkdevkit.android.adrenderer.internal.vast.render

sealed class PlaybackProgress {
    object Finished : PlaybackProgress()
    /**
     * totalDurationMillis is 0 while the duration is unknown.
     */
    data class Position(val currentPositionMillis: Long, val totalDurationMillis: Long) : PlaybackProgress()
}
