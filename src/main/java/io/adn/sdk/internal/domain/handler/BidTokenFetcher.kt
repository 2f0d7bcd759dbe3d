/*
 * Declares fetch(), which starts a bid token retrieval and returns nothing.
 */
package io.adn.sdk.internal.domain.handler

interface BidTokenFetcher {
    fun fetch()
}
