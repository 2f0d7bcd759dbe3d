/*
 * An inline ad's optional descriptive fields, plus its impressions, error urls and creatives as
 * lists.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

internal class InLine(
    val adSystem: AdSystem?,
    val adTitle: String?,
    val description: String?,
    val advertiser: String?,
    val pricing: Pricing?,
    val impressions: List<Impression>,
    val errorUrls: List<String>,
    val creatives: List<Creative>
)
