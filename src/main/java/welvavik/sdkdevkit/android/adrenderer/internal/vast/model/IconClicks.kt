package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

/**
 * An icon's click-through url, if it has one, and its click tracking urls.
 */
internal class IconClicks(
    val clickThrough: String?,
    val clickTrackingList: List<String>
)
