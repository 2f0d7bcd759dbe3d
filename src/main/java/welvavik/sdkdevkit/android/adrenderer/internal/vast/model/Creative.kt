/*
 * A creative's optional identifiers and sequence, with its content held in a CreativeChild
 * variant.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

internal class Creative(
    val id: String?,
    val sequence: Int?,
    val adId: String?,
    val apiFramework: String?,
    val child: CreativeChild
)
