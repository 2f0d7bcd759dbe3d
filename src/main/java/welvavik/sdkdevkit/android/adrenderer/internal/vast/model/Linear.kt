/*
 * Holds a linear creative's media files, tracking, clicks, icons, and optional skip offset,
 * parameters and duration.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

internal class Linear(
    val skipOffset: Offset?,
    val adParameters: AdParameters?,
    val durationMillis: Long?,
    val mediaFiles: List<MediaFile>,
    val trackingList: List<Tracking>,
    val videoClicks: VideoClicks?,
    val icons: List<Icon>,
)
