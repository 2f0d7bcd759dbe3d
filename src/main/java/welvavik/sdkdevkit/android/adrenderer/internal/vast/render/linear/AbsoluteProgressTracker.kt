package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.linear

/**
 * A tracking url and the playback position, in ms, that it belongs to.
 */
internal class AbsoluteProgressTracker(
    val url: String,
    val millis: Long
)
