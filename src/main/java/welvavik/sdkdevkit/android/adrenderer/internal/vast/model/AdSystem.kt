package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

/**
 * The AdSystem element: the serving system's name and its optional version.
 */
internal class AdSystem(
    val name: String,
    val version: String?
)
