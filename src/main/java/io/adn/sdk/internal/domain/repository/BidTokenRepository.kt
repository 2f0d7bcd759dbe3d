package io.adn.sdk.internal.domain.repository

import io.adn.sdk.publisher.AdnAdPlacement

/**
 * Repository for building bid tokens for ad requests.
 */
internal interface BidTokenRepository {
    /**
     * Builds a complete bid token for an ad placement request.
     *
     * @param placement The ad placement request containing placement details
     * @return Bid token string
     */
    suspend fun buildBidToken(placement: AdnAdPlacement): String
}
