/*
 * Turns domain native-ad assets into UI state for video and image views, and builds click-tracking
 * data from a clicked element. The video mapper picks its source from the kind of resource, while
 * the image mapper passes the resource's file path on as display data. Click data carries only the
 * element, optional coordinates and two flags, and leaves the asset fields and timing null.
 */
package io.adn.sdk.internal.ui.nativead.mapper

import io.adn.sdk.internal.domain.model.ad.ClickCoordinates
import io.adn.sdk.internal.domain.model.ad.ClickData
import io.adn.sdk.internal.domain.model.ad.FileResource
import io.adn.sdk.internal.domain.model.ad.NativeAdAsset
import io.adn.sdk.internal.ui.common.model.ClickPosition
import io.adn.sdk.internal.ui.nativead.state.NativeAdImageUiState
import io.adn.sdk.internal.ui.nativead.state.NativeAdVideoUiState
import io.adn.sdk.publisher.AdnClickElement

/**
 * A Local resource yields its filePath and no videoUrl, while a Streaming resource yields
 * asset.url and a null filePath. The video starts muted, with the mute control shown and no
 * autoplay.
 */
internal fun mapToNativeAdVideoUiState(asset: NativeAdAsset.Media.Video): NativeAdVideoUiState {
    return NativeAdVideoUiState(
        uuid = asset.uuid,
        filePath = (asset.resource as? FileResource.Local)?.filePath,
        videoUrl = when (asset.resource) {
            is FileResource.Streaming -> asset.url
            is FileResource.Local -> null
        },
        showMute = true,
        isMuted = true,
        playAutomatically = false,
    )
}

internal fun mapToNativeAdImageUiState(asset: NativeAdAsset.Media.Image): NativeAdImageUiState {
    return NativeAdImageUiState(
        uuid = asset.uuid,
        data = asset.resource.filePath
    )
}

/**
 * By default this records a manual click with no position and no external redirection.
 */
internal fun mapToClickTrackingData(
    element: AdnClickElement,
    clickPosition: ClickPosition? = null,
    isAutomatic: Boolean = false,
    isExternalRedirection: Boolean = false
): ClickData {
    return ClickData(
        assetId = null,
        assetType = null,
        clickedElement = element,
        clickCoordinates = clickPosition?.let {
            // A null clickPosition gives null coordinates.
            ClickCoordinates(x = it.x, y = it.y)
        },
        isAutomatic = isAutomatic,
        isExternalRedirection = isExternalRedirection,
        timeSinceShow = null,
    )
}
