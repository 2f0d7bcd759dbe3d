/*
 * Links one tracking event to its URL, with an offset that defaults to null.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

internal class Tracking(
    val event: TrackingEvent,
    val url: String,
    val offset: Offset? = null
)
