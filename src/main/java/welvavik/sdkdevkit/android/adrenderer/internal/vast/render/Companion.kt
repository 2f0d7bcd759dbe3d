package welvavik.sdkdevkit.android.adrenderer.internal.vast.render

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.VastResource

/** The end card shown after the video: its best resource, size, click-through and trackers. */
@Parcelize
data class Companion internal constructor(
    internal val resource: VastResource,
    val widthPx: Int?,
    val heightPx: Int?,
    val clickTracking: List<String>,
    val creativeViewTracking: List<String>,
    val clickThroughUrl: String?
) : Parcelable
