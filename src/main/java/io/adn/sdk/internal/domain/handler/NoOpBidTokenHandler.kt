/*
 * Calls onComplete immediately on every fetch, without requesting any token.
 */
package io.adn.sdk.internal.domain.handler

import io.adn.sdk.publisher.AdnBidTokenCallback

internal class NoOpBidTokenHandler(
    private val callback: AdnBidTokenCallback
) : BidTokenFetcher {
    override fun fetch() {
        callback.onComplete("")
    }
}
