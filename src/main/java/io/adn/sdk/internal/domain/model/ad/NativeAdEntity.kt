/*
 * Holds a parsed native ad, including its assets, click link, impression trackers, bid extras and
 * measurement verification resources. At construction it resolves fixed asset slots from the asset
 * list. Each slot takes the first asset of the required subtype whose id matches, so later
 * duplicates are ignored and a missing id leaves the slot null.
 */
package io.adn.sdk.internal.domain.model.ad

import io.adn.sdk.internal.thirdparty.omsdk.model.AdMeasurementVerificationResource

internal data class NativeAdEntity(
    val assets: List<NativeAdAsset>,
    val link: AdLink.Native,
    val impressionTrackers: List<String>,
    val extra: BidExtra,
    val adMeasurementVerificationResources: List<AdMeasurementVerificationResource>,
) {
    // MEDIA TYPE: video with id 5, otherwise image with id 4
    val mainMedia: NativeAdAsset.Media? = (
        assets.filterIsInstance<NativeAdAsset.Media.Video>()
            .firstOrNull { it.id == 5 } ?: assets.filterIsInstance<NativeAdAsset.Media.Image>()
            .firstOrNull { it.id == 4 }
        )

    // Other assets, looked up by their asset id
    val title: NativeAdAsset.Title? = assets.filterIsInstance<NativeAdAsset.Title>().firstOrNull { it.id == 1 }
    /**
     * Icon and image main media share a subtype but not an id, so id 2 never becomes mainMedia.
     */
    val icon: NativeAdAsset.Media.Image? = assets.filterIsInstance<NativeAdAsset.Media.Image>().firstOrNull { it.id == 2 }
    val body: NativeAdAsset.Data? = assets.filterIsInstance<NativeAdAsset.Data>().firstOrNull { it.id == 3 }
    val cta: NativeAdAsset.Data? = assets.filterIsInstance<NativeAdAsset.Data>().firstOrNull { it.id == 6 }
    val privacy: NativeAdAsset.Data? = assets.filterIsInstance<NativeAdAsset.Data>().firstOrNull { it.id == 9 }
    val advertiser: NativeAdAsset.Data? = assets.filterIsInstance<NativeAdAsset.Data>().firstOrNull { it.id == 7 }
}
