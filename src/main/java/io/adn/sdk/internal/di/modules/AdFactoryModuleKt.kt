/*
 * Builds a bid token fetcher for a placement, wiring the caller's callback and the SDK initializer
 * into a BidTokenHandler that is exposed only as BidTokenFetcher.
 */
package io.adn.sdk.internal.di.modules

import io.adn.sdk.internal.domain.handler.BidTokenFetcher
import io.adn.sdk.internal.domain.handler.BidTokenHandler
import io.adn.sdk.internal.domain.management.SdkInitializer
import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnBidTokenCallback

internal fun bidTokenHandler(
    placement: AdnAdPlacement,
    callback: AdnBidTokenCallback,
    sdkInitializer: SdkInitializer,
): BidTokenFetcher = BidTokenHandler(placement, callback, sdkInitializer)
