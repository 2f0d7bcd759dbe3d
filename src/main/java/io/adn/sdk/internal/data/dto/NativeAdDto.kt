package io.adn.sdk.internal.data.dto

import kotlinx.serialization.Serializable

/** An OpenRTB Native 1.2 response, as carried in a native bid's adm. */
@Serializable
internal data class NativeAdDto(
    val native: NativeAdContentDto,
)

/**
 * link has no default, so a response without it fails to decode. assets and imptrackers default to
 * empty lists.
 */
@Serializable
internal data class NativeAdContentDto(
    val assets: List<NativeAdAssetDto> = emptyList(),
    val link: NativeAdLinkDto,
    val ext: NativeAdExtDto? = null,
    val eventtrackers: List<EventTrackerDto>? = null,
    val imptrackers: List<String> = emptyList(),
)

/**
 * Only id is required; title, data, img and video are all optional.
 */
@Serializable
internal data class NativeAdAssetDto(
    val id: Int,
    val title: NativeAdTitleDto? = null,
    val data: NativeAdDataDto? = null,
    val img: NativeAdImageDto? = null,
    val video: NativeAdVideoDto? = null,
)

@Serializable
internal data class NativeAdTitleDto(val text: String)

@Serializable
internal data class NativeAdDataDto(val value: String)

/**
 * url is required for an image and vasttag for a video. aspectratio stays an unparsed string.
 */
@Serializable
internal data class NativeAdImageDto(val url: String, val ext: NativeAdMediaExtDto? = null)

@Serializable
internal data class NativeAdVideoDto(val vasttag: String, val ext: NativeAdMediaExtDto? = null)

@Serializable
internal data class NativeAdMediaExtDto(val aspectratio: String? = null)

/**
 * Both link fields are optional, so a link may carry no url at all.
 */
@Serializable
internal data class NativeAdLinkDto(
    val url: String? = null,
    val clicktrackers: List<String>? = null,
)

/**
 * Null when the ext does not carry the flag.
 */
@Serializable
internal data class NativeAdExtDto(val openinappbrowser: Boolean? = null)

/** The ext of an OMID event tracker: the verification vendor and its parameters. */
@Serializable
internal data class AdMeasurementVerificationResourceDto(
    val vendorKey: String? = null,
    val verificationParameters: String? = null,
)
