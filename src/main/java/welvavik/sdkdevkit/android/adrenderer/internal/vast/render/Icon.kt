package welvavik.sdkdevkit.android.adrenderer.internal.vast.render

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.VastResource

/** The icon shown over the video (e.g. AdChoices): its resource, size, click-through and trackers. */
@Parcelize
internal data class Icon(
    val resource: VastResource,
    val widthPx: Int?,
    val heightPx: Int?,
    val clickThroughUrl: String?,
    val clickTracking: List<String>,
    val viewTracking: List<String>
) : Parcelable
