package io.adn.sdk.publisher

/**
 * What an ad loads: a bid the SDK fetches itself, or a bid payload the caller already holds.
 */
sealed class AdnAdRequest {
    abstract val placement: AdnAdPlacement

    data class AdBidFetchRequest(override val placement: AdnAdPlacement) : AdnAdRequest()

    data class AdBidRequest(override val placement: AdnAdPlacement, val bidPayload: String) : AdnAdRequest()
}

// A payload in hand loads within 30 s (as the SDK's 1.x did); fetching the bid first adds its 60 s request.
private const val BID_FETCH_TIMEOUT_MS = 60_000L
private const val BID_PAYLOAD_TIMEOUT_MS = 30_000L

/** How long a load may take before it fails with [AdnAdError.Timeout]. */
val AdnAdRequest.timeoutMs: Long
    get() = when (this) {
        is AdnAdRequest.AdBidFetchRequest -> BID_FETCH_TIMEOUT_MS + BID_PAYLOAD_TIMEOUT_MS
        is AdnAdRequest.AdBidRequest -> BID_PAYLOAD_TIMEOUT_MS
    }
