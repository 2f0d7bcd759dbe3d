/*
 * One companion creative: optional size, alt text, click and parameter data, plus its
 * creative-view tracking entries and the resources it may render from.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

internal class Companion(
    val id: String?,
    val widthPx: Int?,
    val heightPx: Int?,
    val altText: String?,
    val apiFramework: String?,
    val clicks: CompanionClicks?,
    val adParameters: AdParameters?,
    val creativeViewTrackingList: List<Tracking>,
    val resources: List<VastResource>
)
