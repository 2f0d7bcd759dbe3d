/*
 * Holds a native ad's assets, link, trackers, bid extra and verification resources, and converts
 * it to publisher ad info.
 */
package io.adn.sdk.internal.domain.model.ad

import io.adn.sdk.internal.thirdparty.omsdk.model.AdMeasurementVerificationResource
import io.adn.sdk.publisher.AdnAdInfo

internal data class NativeAdMetadata(
    val assets: List<NativeAdAssetMetadata>,
    val link: AdLink.Native,
    val impressionTrackers: List<String>,
    val extra: BidExtra,
    val adMeasurementVerificationResources: List<AdMeasurementVerificationResource>
)

/**
 * Reads only extra; assets, link and trackers do not reach the result.
 */
internal fun NativeAdMetadata.toAdInfo(): AdnAdInfo {
    return AdnAdInfo(
        creativeId = extra.creativeId,
        campaignId = extra.campaignId,
        price = extra.price,
        id = extra.id
    )
}
