/*
 * Loads native ad assets from metadata and returns them only when the impression trackers are
 * non-empty and not blank and the click link is valid; otherwise it throws an AdException with the
 * matching error.
 */
package io.adn.sdk.internal.domain.usecase

import io.adn.sdk.internal.common.utils.isNotEmptyOrBlank
import io.adn.sdk.internal.domain.error.AdError
import io.adn.sdk.internal.domain.error.AdException
import io.adn.sdk.internal.domain.model.ad.NativeAdEntity
import io.adn.sdk.internal.domain.model.ad.NativeAdMetadata
import io.adn.sdk.internal.domain.model.ad.isValid
import io.adn.sdk.internal.domain.repository.NativeAdLoader

internal class LoadNativeAdAssetsUseCase(
    private val nativeAdLoader: NativeAdLoader
) {
    suspend operator fun invoke(
        nativeAdMetadata: NativeAdMetadata
    ): NativeAdEntity {
        val adEntity = nativeAdLoader.loadNativeAdAssets(nativeAdMetadata)
        // Impression trackers are checked first, so an ad missing both trackers and a valid link
        // fails with NoImpressionTrackersError.
        if (adEntity.impressionTrackers.isNotEmptyOrBlank().not()) {
            throw AdException(AdError.NoImpressionTrackersError)
        }

        if (adEntity.link.isValid().not()) {
            throw AdException(AdError.NoClickTrackingError)
        }
        return adEntity
    }
}
