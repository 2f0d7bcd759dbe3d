/*
 * Converts parsed native ad DTOs and already-resolved media resources into domain assets, asset
 * metadata, click links and measurement verification resources. Each function is a standalone
 * mapping with no shared state. Image and video mapping both use mapAspectRatio, and
 * mapToNativeAdLink gets its post-click URLs from mapPostClickTrackers. A null event tracker list
 * is treated as empty.
 */
package io.adn.sdk.internal.data.mapper

import io.adn.sdk.internal.data.dto.EventTrackerDto
import io.adn.sdk.internal.data.dto.NativeAdDataDto
import io.adn.sdk.internal.data.dto.NativeAdExtDto
import io.adn.sdk.internal.data.dto.NativeAdLinkDto
import io.adn.sdk.internal.data.dto.NativeAdTitleDto
import io.adn.sdk.internal.domain.model.ad.AdLink
import io.adn.sdk.internal.domain.model.ad.FileResource
import io.adn.sdk.internal.domain.model.ad.NativeAdAsset
import io.adn.sdk.internal.domain.model.ad.NativeAdAssetMetadata
import io.adn.sdk.internal.domain.model.ad.VastCreative
import io.adn.sdk.internal.thirdparty.omsdk.model.AdMeasurementVerificationResource

/**
 * Event tracker codes matched by exact equality: a tracker must match both the method and the
 * event code to be a verification script, while post-click trackers are matched on the event code
 * alone.
 */
private const val OMID_METHOD_JAVASCRIPT = 2
private const val OMID_EVENT_ID = 555
private const val POST_CLICKS_EVENT_ID = 500

internal fun mapToNativeAdTitle(id: Int, dto: NativeAdTitleDto): NativeAdAsset.Title {
    return NativeAdAsset.Title(
        id = id,
        text = dto.text,
    )
}

internal fun mapToNativeAdData(id: Int, dto: NativeAdDataDto): NativeAdAsset.Data {
    return NativeAdAsset.Data(
        id = id,
        value = dto.value,
    )
}

internal fun mapToNativeAdImage(
    id: Int,
    imageUrl: String,
    imageAspectRatio: String?,
    resource: FileResource.Local,
): NativeAdAsset.Media.Image {
    return NativeAdAsset.Media.Image(
        id = id,
        url = imageUrl,
        resource = resource,
        aspectRatio = mapAspectRatio(imageAspectRatio),
    )
}

internal fun mapToNativeAdVideo(
    id: Int,
    aspectRatio: String?,
    vastCreative: VastCreative.Linear,
    resource: FileResource,
): NativeAdAsset.Media.Video {
    return NativeAdAsset.Media.Video(
        id = id,
        url = vastCreative.mediaFileUrl,
        resource = resource,
        aspectRatio = mapAspectRatio(aspectRatio),
        tracking = vastCreative.tracking.mapToAdVideoTracking(),
    )
}

// Falls back to 0 when the value is missing or not a number.
internal fun mapAspectRatio(value: String?): Float {
    // runCatching absorbs the exception that toFloat throws on malformed text, so "16:9" yields 0f
    // while "1.78" yields 1.78f; a null value short-circuits to 0f through the elvis.
    return runCatching { value?.toFloat() }.getOrNull() ?: 0f
}

internal fun mapToNativeAdTitleMetadata(id: Int, title: String): NativeAdAssetMetadata.TitleMetadata {
    return NativeAdAssetMetadata.TitleMetadata(
        id = id,
        text = title,
    )
}

internal fun mapToNativeAdDataMetadata(id: Int, data: NativeAdDataDto): NativeAdAssetMetadata.DataMetadata {
    return NativeAdAssetMetadata.DataMetadata(
        id = id,
        value = data.value,
    )
}

/**
 * Overload that takes the title as a plain string instead of a DTO, producing the same asset type.
 */
internal fun mapToNativeAdTitle(
    id: Int,
    title: String,
) = NativeAdAsset.Title(
    id = id,
    text = title,
)

internal fun mapToNativeAdData(
    id: Int,
    value: String,
) = NativeAdAsset.Data(
    id = id,
    value = value,
)

/**
 * Click trackers are put into a new mutable list, empty when absent; if ext or its
 * openinappbrowser flag is missing, the link opens in the in-app browser.
 */
internal fun mapToNativeAdLink(
    link: NativeAdLinkDto,
    ext: NativeAdExtDto?,
    eventTrackers: List<EventTrackerDto>?,
) = AdLink.Native(
    url = link.url,
    clickTrackers = link.clicktrackers.orEmpty().toMutableList(),
    shouldOpenInAppBrowser = ext?.openinappbrowser ?: true,
    postClickTrackers = mapPostClickTrackers(eventTrackers),
)

/**
 * An entry is kept only when method and event both match the verification codes; a missing vendor
 * key, URL or parameters becomes an empty value rather than dropping the entry.
 */
internal fun mapAdMeasurementVerificationResources(eventTrackers: List<EventTrackerDto>?): List<AdMeasurementVerificationResource> {
    return eventTrackers.orEmpty()
        .filter { it.method == OMID_METHOD_JAVASCRIPT && it.event == OMID_EVENT_ID }
        .map {
            AdMeasurementVerificationResource(
                vendorKey = it.ext?.vendorKey.orEmpty(),
                verificationUrl = it.url.orEmpty(),
                verificationParameters = it.ext?.verificationParameters.orEmpty(),
            )
        }
}

/**
 * A tracker with the post-click event code but a null URL is skipped by mapNotNull, so the result
 * holds only non-null URLs in input order.
 */
internal fun mapPostClickTrackers(eventTrackers: List<EventTrackerDto>?): List<String> = eventTrackers.orEmpty().mapNotNull { dto ->
    dto.takeIf { it.event == POST_CLICKS_EVENT_ID }
        ?.url
}
