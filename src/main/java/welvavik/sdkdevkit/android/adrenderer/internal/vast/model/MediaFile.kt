/*
 * Describes one media file: required URL, type and delivery flag, plus optional id, pixel size,
 * codec, bitrates, scalability and framework.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

internal class MediaFile(
    val mediaFileUrl: String,
    val id: String?,
    val isProgressiveDelivery: Boolean,
    val type: String,
    val widthPx: Int?,
    val heightPx: Int?,
    val codec: String?,
    val bitrate: Int?,
    val minBitrate: Int?,
    val maxBitrate: Int?,
    val isScalable: Boolean?,
    val apiFramework: String?,
)
