/*
 * Holds the parsed ads together with an optional error URL and version string.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

internal class Vast(
    val ads: List<Ad>,
    val errorUrl: String?,
    val version: String?
)
