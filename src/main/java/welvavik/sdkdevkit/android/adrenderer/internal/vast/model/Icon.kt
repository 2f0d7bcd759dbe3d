/*
 * An icon: optional size, placement offset, duration in milliseconds and clicks, plus
 * view-tracking urls and one required resource.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

internal class Icon(
    val program: String?,
    val widthPx: Int?,
    val heightPx: Int?,
    val apiFramework: String?,
    val offset: Offset?,
    val durationMillis: Long?,
    val clicks: IconClicks?,
    val viewTrackingUrlList: List<String>,
    val resource: VastResource
)
