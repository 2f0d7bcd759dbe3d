/*
 * Decodes bid response and native ad JSON into DTOs using the injected Json instance. Any decoding
 * failure is logged and rethrown as AdJsonParseException, carrying the error message and the raw
 * content.
 */
package io.adn.sdk.internal.data.parser

import io.adn.sdk.internal.common.logger.Logger
import io.adn.sdk.internal.data.dto.BidResponseDto
import io.adn.sdk.internal.data.dto.NativeAdDto
import io.adn.sdk.internal.domain.error.AdError
import io.adn.sdk.internal.domain.error.AdException
import io.adn.sdk.internal.domain.error.AdJsonParseException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

internal class AdJsonParser(
    private val json: Json,
) {

    fun parseBidResponse(bidPayload: String?): BidResponseDto {
        // A null or empty payload is rejected as a bad request before decoding is attempted.
        if (bidPayload.isNullOrEmpty()) throw AdException(AdError.BadRequest)
        return try {
            json.decodeFromString<BidResponseDto>(bidPayload)
        } catch (t: Throwable) {
            Logger.e("AdJsonParser", t)
            throw AdJsonParseException(cause = t.message, content = bidPayload)
        }
    }

    /**
     * There is no empty check here, so an empty string fails inside decoding and surfaces as
     * AdJsonParseException.
     */
    fun parseNativeAdContent(content: String): NativeAdDto {
        return try {
            json.decodeFromString<NativeAdDto>(content)
        } catch (t: Throwable) {
            Logger.e("AdJsonParser", t)
            throw AdJsonParseException(cause = t.message, content = content)
        }
    }
}
