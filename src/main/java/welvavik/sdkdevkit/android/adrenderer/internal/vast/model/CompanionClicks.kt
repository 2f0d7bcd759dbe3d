package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

/**
 * A companion's click-through url, if it has one, and its click tracking urls.
 */
internal class CompanionClicks(
    val clickThrough: String?,
    val clickTrackingList: List<String>
)
