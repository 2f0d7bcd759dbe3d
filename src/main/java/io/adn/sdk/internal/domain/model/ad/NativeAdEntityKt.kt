/*
 * Extension helpers that look up native ad assets by type and id and turn them into the labels and
 * public info used for reporting.
 */
package io.adn.sdk.internal.domain.model.ad

import io.adn.sdk.publisher.AdnAdInfo

/**
 * The reified T lets filterIsInstance check the subtype at runtime, and the first asset of that
 * type with the given id wins.
 */
internal inline fun <reified T : NativeAdAsset> NativeAdEntity.getTypedAssetById(id: Int): T? {
    return this.assets.filterIsInstance<T>().firstOrNull { it.id == id }
}

internal fun NativeAdAsset.creativeAnalyticsType(): String? {
    return when (this) {
        is NativeAdAsset.Media.Image -> "image"
        is NativeAdAsset.Media.Video -> "video"
        else -> null
    }
}

/**
 * Only videos get a delivery mode, based on whether their resource is local or streaming.
 */
internal fun NativeAdAsset.deliveryAnalyticsMode(): String? {
    return when (this) {
        is NativeAdAsset.Media.Video -> {
            when (this.resource) {
                is FileResource.Local -> "download"
                is FileResource.Streaming -> "streaming"
            }
        }
        else -> null
    }
}

/**
 * creativeType is null when the entity has no main media.
 */
internal fun NativeAdEntity.toPublicAdInfo(): AdnAdInfo {
    return AdnAdInfo(
        id = extra.id,
        creativeId = extra.creativeId,
        creativeType = mainMedia?.creativeAnalyticsType(),
        campaignId = extra.campaignId,
        price = extra.price,
    )
}

internal fun NativeAdAsset.Media.isAssetCached(): Boolean = resource.fromCache

/**
 * Unlike creativeAnalyticsType, this never returns null, since this when needs no else branch.
 */
internal fun NativeAdAsset.Media.toAnalyticsType(): String = when (this) {
    is NativeAdAsset.Media.Video -> "video"
    is NativeAdAsset.Media.Image -> "image"
}
