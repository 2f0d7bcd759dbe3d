package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

/**
 * A Wrapper ad: [vastAdTagUri] leads to the next VAST document, and it carries its own trackers.
 */
internal class Wrapper(
    val adSystem: AdSystem?,
    val vastAdTagUri: String,
    val impressions: List<Impression>,
    val errorUrls: List<String>,
    val creatives: List<Creative>
)
