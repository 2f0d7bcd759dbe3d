/*
 * Holds one click URL, which is required, with an optional identifier.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

internal class VideoClick(
    val id: String?,
    val url: String
)
