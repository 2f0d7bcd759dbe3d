package welvavik.sdkdevkit.android.adrenderer.internal.vast.render

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Offset

/** The video part of an ad: the downloaded media file (and its url, for the [ASSETURI] macro), skip offset, click-through, trackers and icon. */
@Parcelize
internal data class Linear(
    val localMediaResource: String,
    val networkMediaResource: String,
    val durationMillis: Long?,
    val skipOffset: Offset?,
    val clickThroughUrl: String?,
    val tracking: LinearTracking,
    val icon: Icon?
) : Parcelable

/**
 * Urls for each linear event. After a state save, these hold what the tracker's saveState
 * returned.
 */
@Parcelize
internal data class LinearTracking(
    val click: List<String>,
    val creativeView: List<String>,
    val start: List<String>,
    val firstQuartile: List<String>,
    val midpoint: List<String>,
    val thirdQuartile: List<String>,
    val complete: List<String>,
    val mute: List<String>,
    val unMute: List<String>,
    val pause: List<String>,
    val resume: List<String>,
    val rewind: List<String>,
    val skip: List<String>,
    val closeLinear: List<String>,
    val progress: List<LinearProgressTracking>
) : Parcelable

/**
 * The offset is either a time or a percentage of the duration.
 */
@Parcelize
internal data class LinearProgressTracking(val url: String, val offset: Offset?) : Parcelable
