/*
 * Groups the parsed contents of one inline VAST ad, from its ad system and pricing to its
 * creatives.
 */
package io.adn.sdk.internal.data.dto

/**
 * Scalar fields and nested objects may be null, while the four list fields never are.
 */
internal data class VastInLineDto(
    val adSystem: VastAdSystemDto?,
    val adTitle: String?,
    val description: String?,
    val advertiser: String?,
    val pricing: VastPricingDto?,
    val impressions: List<VastImpressionDto>,
    val errorUrls: List<String>,
    val creatives: List<VastCreativeDto>,
    val extensions: List<VastExtensionDto>
)
