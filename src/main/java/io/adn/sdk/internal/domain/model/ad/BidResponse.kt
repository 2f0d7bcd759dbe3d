/*
 * Bundles a bid's placement, adm string, AdConfig and extras, plus a promoted app and an
 * orientation that may be null.
 */
package io.adn.sdk.internal.domain.model.ad

import io.adn.sdk.publisher.AdnAdPlacement

internal data class BidResponse(
    val placement: AdnAdPlacement,
    val adm: String,
    val adConfig: AdConfig,
    val promotedApp: AdPromotedApp?,
    val orientation: AdOrientation?,
    val extras: BidExtra
)
