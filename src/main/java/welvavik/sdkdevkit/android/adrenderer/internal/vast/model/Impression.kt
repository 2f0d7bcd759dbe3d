/*
 * One required impression tracking url with an optional identifier.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

internal class Impression(
    val id: String?,
    val impressionUrl: String
)
