package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

/**
 * One Ad element of a VAST document, with its optional id and sequence.
 */
internal class Ad(
    val id: String?,
    val sequence: Int?,
    val child: AdChild
)
