package io.adn.sdk.internal.domain.repository

import io.adn.sdk.internal.domain.model.ad.BidResponse
import io.adn.sdk.publisher.AdnAdPlacement

/**
 * Repository for fetching ad bids from remote servers.
 *
 * This repository handles:
 * - Fetching bids from network endpoints
 * - Parsing bid responses
 */
internal interface BidFetcherRepository {
    /**
     * Fetches an ad bid from the remote network for the specified placement.
     *
     * @param placement The ad placement request containing placement details
     * @return The raw bid response from the server
     */
    suspend fun fetchBidFromNetwork(placement: AdnAdPlacement): String

    /**
     * Parses a raw bid response into a processed BidResponse object.
     *
     * @param placement The original ad placement request
     * @param bidPayload The raw bid response string from the server
     * @return Parsed BidResponse containing the bid details
     */
    suspend fun parseBidPayload(
        placement: AdnAdPlacement,
        bidPayload: String,
    ): BidResponse
}
