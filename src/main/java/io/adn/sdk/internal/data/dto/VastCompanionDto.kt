/*
 * Carries the fields of one VAST companion creative, with the nested click and ad-parameter data
 * kept as their own objects.
 */
package io.adn.sdk.internal.data.dto

import io.adn.sdk.internal.domain.model.ad.VastResource
import io.adn.sdk.internal.domain.model.ad.VastTracking

/**
 * Every field may be null except the tracking and resource lists, and width and height are pixel
 * counts.
 */
internal data class VastCompanionDto(
    val id: String?,
    val widthPx: Int?,
    val heightPx: Int?,
    val type: String?,
    val altText: String?,
    val apiFramework: String?,
    val clicks: VastCompanionClicksDto?,
    val adParameters: VastAdParametersDto?,
    val creativeViewTrackingList: List<VastTracking>,
    val resources: List<VastResource>
)
