package io.adn.sdk.internal.data.dto

import io.adn.sdk.internal.domain.error.AdError
import io.adn.sdk.internal.domain.error.AdException
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/** The bidder's reply: the winning bid, whose JSON is the bid payload [BidResponseDto] is read from. */
@Serializable
internal data class AdResponseDto(
    val id: String? = null,
    val bid: JsonObject? = null,
)

/**
 * A reply without a bid counts as no fill and throws. Otherwise the bid object is re-serialised to
 * text.
 */
internal fun AdResponseDto.bidPayload(): String = bid?.toString() ?: throw AdException(AdError.NoFillError)
