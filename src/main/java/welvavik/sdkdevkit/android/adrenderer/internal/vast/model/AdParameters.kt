/*
 * Parameter text for an ad, with an optional flag marking it as XML-encoded.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

internal class AdParameters(
    val value: String,
    val isXmlEncoded: Boolean?
)
