/*
 * Holds the pricing model and currency, either of which may be absent.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

internal class Pricing(
    val model: String?,
    val currency: String?
)
