package io.adn.sdk.internal.domain.usecase

import io.adn.sdk.internal.domain.error.AdError
import io.adn.sdk.internal.domain.error.AdException
import io.adn.sdk.internal.domain.model.ad.BidResponse
import io.adn.sdk.internal.domain.model.ad.NativeAdMetadata
import io.adn.sdk.internal.domain.repository.NativeAdLoader

/**
 * Loads native ad metadata for a bid response.
 *
 * Returns the [NativeAdMetadata] provided by the [NativeAdLoader].
 * Throws [AdException] with [io.adn.sdk.internal.domain.error.AdError.NoCreativesError]
 * if the loaded metadata contains no assets.
 */
internal class LoadNativeAdMetadataUseCase(
    private val nativeAdLoader: NativeAdLoader,
) {
    suspend operator fun invoke(bidResponse: BidResponse): NativeAdMetadata {
        val metadata = nativeAdLoader.loadAdMetadata(bidResponse)
        // Any loader exception reaches the caller unchanged. An empty asset list is turned into a
        // failure, so callers never receive metadata without assets.
        if (metadata.assets.isEmpty()) {
            throw AdException(AdError.NoCreativesError)
        }
        return metadata
    }
}
