/*
 * Turns an ad request's bid payload string into domain AdData by decoding it as BidResponse JSON
 * with the injected parser. Every outcome comes back as a CallResult instead of a thrown
 * exception.
 */
package io.voodoo.adn.sdk.internal.data.repository

import io.voodoo.adn.sdk.internal.data.model.BidResponse
import io.voodoo.adn.sdk.internal.data.model.toAdData
import io.voodoo.adn.sdk.internal.data.utils.CallResult
import io.voodoo.adn.sdk.internal.domain.model.AdData
import io.voodoo.adn.sdk.internal.domain.repository.AdRepository
import io.voodoo.adn.sdk.internal.logger.InternalLogger
import io.voodoo.adn.sdk.open.AdnAdRequest
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

internal class AdRepositoryImpl(
    private val parser: Json
) : AdRepository {

    /**
     * Because the when is used as a value, it must cover every subtype of AdnAdRequest; the bid
     * branch passes the raw payload on for parsing.
     */
    override fun requestAd(request: AdnAdRequest): CallResult<AdData> =
        when (request) {
            is AdnAdRequest.BidRequest -> parseBidPayload(request.bidPayload)
        }

    private fun parseBidPayload(responseString: String?): CallResult<AdData> {
        // A null payload gives an error result without logging.
        if (responseString == null) return CallResult.error(Exception("Empty Bid Response"))
        return try {
            CallResult.success(parser.decodeFromString<BidResponse>(responseString).toAdData())
        } catch (e: Exception) {
            InternalLogger.e(TAG, e)
            CallResult.error(e)
        }
    }

    companion object {
        const val TAG = "AdRepository"
    }
}
