/*
 * Produces bid responses for a placement in two ways: by parsing a bid payload string the caller
 * already holds, or by requesting one from the network. The network path builds a bid token,
 * combines it with the placement into a request body, sends it and returns the extracted payload
 * string, which can then be passed to parseBidPayload. Both paths run on the injected dispatcher.
 */
package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.data.api.remote.RemoteDataSource
import io.adn.sdk.internal.data.dto.bidPayload
import io.adn.sdk.internal.data.mapper.AdRequestBodyBuilder
import io.adn.sdk.internal.data.mapper.mapToBidResponse
import io.adn.sdk.internal.data.parser.AdJsonParser
import io.adn.sdk.internal.domain.model.ad.BidResponse
import io.adn.sdk.internal.domain.repository.BidFetcherRepository
import io.adn.sdk.internal.domain.repository.BidTokenRepository
import io.adn.sdk.publisher.AdnAdPlacement
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class BidFetcherRepositoryImpl(
    private val remoteDataSource: RemoteDataSource,
    private val adRequestBodyBuilder: AdRequestBodyBuilder,
    private val adJsonParser: AdJsonParser,
    private val bidTokenRepository: BidTokenRepository,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : BidFetcherRepository {

    override suspend fun parseBidPayload(
        placement: AdnAdPlacement,
        bidPayload: String
    ): BidResponse =
        withContext(ioDispatcher) {
            val response = adJsonParser.parseBidResponse(bidPayload)
            mapToBidResponse(placement, response)
        }

    override suspend fun fetchBidFromNetwork(placement: AdnAdPlacement): String =
        withContext(ioDispatcher) {
            val token = bidTokenRepository.buildBidToken(placement)
            val body = adRequestBodyBuilder.build(
                token = token,
                placement = placement
            )

            val rawBody = remoteDataSource.fetchAd(body)
            rawBody.bidPayload()
        }
}
