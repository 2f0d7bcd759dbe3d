package io.adn.sdk.internal.domain.repository

import io.adn.sdk.internal.domain.model.ad.BidResponse
import io.adn.sdk.internal.domain.model.ad.NativeAdEntity
import io.adn.sdk.internal.domain.model.ad.NativeAdMetadata

/**
 * Repository interface for loading native ad data.
 */
internal interface NativeAdLoader {
    /**
     * Loads the ad metadata from the bid response.
     *
     * @param bidResponse The bid response from ad server
     * @return NativeAdMetadata containing asset URLs and structure
     */
    suspend fun loadAdMetadata(bidResponse: BidResponse): NativeAdMetadata

    /**
     * Loads the assets declared in the metadata.
     *
     * @param metadata The ad metadata containing asset URLs and contentType
     * @return NativeAdEntity with the loaded assets
     */
    suspend fun loadNativeAdAssets(metadata: NativeAdMetadata): NativeAdEntity
}
