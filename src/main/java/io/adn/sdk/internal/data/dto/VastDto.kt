package io.adn.sdk.internal.data.dto

import io.adn.sdk.internal.domain.model.ad.VastIcon
import io.adn.sdk.internal.domain.model.ad.VastTracking

/** A parsed `<VAST>` document: its first `<Ad>`, inline or wrapper. */
internal data class VastDocumentDto(
    val inLine: VastInLineDto?,
    val wrapper: VastWrapperDto?,
    val errorUrls: List<String>,
)

/** A `<Wrapper>`: where the next VAST document is, and the trackers it adds to the inline ad. */
internal data class VastWrapperDto(
    val vastAdTagUri: String?,
    val impressions: List<VastImpressionDto>,
    val errorUrls: List<String>,
    val creatives: List<VastCreativeDto>,
    val extensions: List<VastExtensionDto>,
)

/**
 * id and sequence may be missing. A creative can have no linear part and an empty companion list.
 */
internal data class VastCreativeDto(
    val id: String?,
    val sequence: Int?,
    val linear: VastLinearDto?,
    val companions: List<VastCompanionDto>,
)

/**
 * skipOffset keeps VAST's raw text, which is either a time or a percentage.
 */
internal data class VastLinearDto(
    val skipOffset: String?,
    val mediaFiles: List<VastMediaFileDto>,
    val clickThrough: String?,
    val clickTracking: List<String>,
    val trackingEvents: List<VastTracking>,
    val icon: VastIcon?,
)

internal data class VastAdSystemDto(val name: String, val version: String?)

/**
 * value keeps the document's text and is not parsed to a number.
 */
internal data class VastPricingDto(val model: String?, val currency: String?, val value: String)

internal data class VastImpressionDto(val id: String?, val url: String)

internal data class VastCustomEventDto(val event: String?, val url: String)

internal data class VastCompanionClicksDto(val clickThrough: String?, val clickTracking: List<String>)

/**
 * xmlEncoded mirrors VAST's attribute saying whether value is XML-encoded.
 */
internal data class VastAdParametersDto(val value: String, val xmlEncoded: Boolean)
