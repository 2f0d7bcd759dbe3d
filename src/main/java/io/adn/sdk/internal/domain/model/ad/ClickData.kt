package io.adn.sdk.internal.domain.model.ad

import io.adn.sdk.publisher.AdnClickElement

/**
 * Describes a click on the ad.
 */
internal data class ClickData(
    val assetId: String?,
    val assetType: String?,
    val isAutomatic: Boolean,
    val clickedElement: AdnClickElement?,
    val clickCoordinates: ClickCoordinates?,
    val isExternalRedirection: Boolean,
    val timeSinceShow: Long?
)
