package io.adn.sdk.internal.domain.model.ad

/** The bid's identifiers and price. */
data class BidExtra(
    val id: String?,
    val bidId: String?,
    val price: Double?,
    val creativeId: String?,
    val campaignId: String?,
)
