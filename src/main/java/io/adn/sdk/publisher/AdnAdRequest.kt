package io.adn.sdk.publisher

/**
 * What an ad loads: a bid the SDK fetches itself, or a bid payload the caller already holds.
 */
sealed class AdnAdRequest {
    abstract val placement: AdnAdPlacement

    data class AdBidFetchRequest(override val placement: AdnAdPlacement) : AdnAdRequest()

    data class AdBidRequest(override val placement: AdnAdPlacement, val bidPayload: String) : AdnAdRequest()
}

private const val BID_FETCH_TIMEOUT_MS = 60_000L
private const val BID_PAYLOAD_TIMEOUT_MS = 30_000L

/** How long a load may take before it fails with [AdnAdError.Timeout]. */
val AdnAdRequest.timeoutMs: Long
    get() = when (this) {
        is AdnAdRequest.AdBidFetchRequest -> BID_FETCH_TIMEOUT_MS
        is AdnAdRequest.AdBidRequest -> BID_PAYLOAD_TIMEOUT_MS
    }
