package io.adn.sdk.publisher

/**
 * What the publisher learns of a loaded ad.
 */
data class AdnAdInfo(
    val id: String?,
    val creativeId: String?,
    val creativeType: String? = null,
    val campaignId: String?,
    val price: Double?,
)
