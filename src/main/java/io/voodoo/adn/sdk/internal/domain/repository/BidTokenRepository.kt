/*
 * Suspending contract that yields a bid token, possibly null, inside a CallResult.
 */
package io.voodoo.adn.sdk.internal.domain.repository

import io.voodoo.adn.sdk.internal.data.utils.CallResult

internal interface BidTokenRepository {
    suspend fun buildBidToken(): CallResult<String?>
}
