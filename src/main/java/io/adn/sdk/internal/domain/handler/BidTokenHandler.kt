package io.adn.sdk.internal.domain.handler

import io.adn.sdk.internal.common.logger.AdLogEvent
import io.adn.sdk.internal.common.logger.Logger
import io.adn.sdk.internal.data.utils.bidTokenError
import io.adn.sdk.internal.di.sdkComponents
import io.adn.sdk.internal.domain.error.AdError
import io.adn.sdk.internal.domain.management.SdkInitializer
import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnBidTokenCallback
import io.adn.sdk.publisher.AdnInitializationStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Manages the lifecycle of a bid token request.
 *
 * Waits for SDK initialization to complete, then fetches a bid token via
 * [GetBidTokenUseCase][io.adn.sdk.internal.domain.usecase.GetBidTokenUseCase]
 * and delivers the result through [AdnBidTokenCallback].
 *
 * @param placement The placement for which the bid token is generated
 * @param callback Callback to receive the generated bid token
 * @param sdkInitializer Used to await SDK initialization before fetching
 * @param scope Coroutine scope for async execution
 */
internal class BidTokenHandler(
    private val placement: AdnAdPlacement,
    private val callback: AdnBidTokenCallback,
    private val sdkInitializer: SdkInitializer,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO),
) : BidTokenFetcher {

    /**
     * Captured at construction, not when fetch is called, so a duration measured from here
     * includes any wait before fetch and for initialization.
     */
    private val startTime = System.currentTimeMillis()

    override fun fetch() {
        // fetch returns immediately. The callback runs on the scope's dispatcher (IO by default),
        // not on the caller's thread.
        scope.launch {
            // Suspends until initialization finishes. Any status other than Success reports
            // SdkInitError and skips the token request entirely.
            val status = sdkInitializer.awaitInitializationComplete()

            if (status != AdnInitializationStatus.Success) {
                callback.onComplete(bidTokenError(AdError.SdkInitError))
                return@launch
            }

            // Each path calls onComplete exactly once. Use-case failures are logged first and then
            // passed to the callback as an error result.
            sdkComponents()
                .getBidTokenUseCase(placement)()
                .fold(
                    onSuccess = { bidToken ->
                        callback.onComplete(bidToken)
                    },
                    onFailure = {fail ->
                        Logger.e("BidTokenHandler", fail)
                        callback.onComplete(bidTokenError(fail))
                    }
                )

        }
    }

    private fun logBidToken(
        bidToken: String,
    ) {
        // Any exception raised while timing or logging is swallowed, so logging never affects the
        // caller.
        runCatching {
            val endTime = System.currentTimeMillis()
            val requestMs = endTime - startTime

            Logger.log(AdLogEvent.Token(
                startMs = startTime,
                requestMs = requestMs,
                value = bidToken
            ))
        }
    }
}
