package io.privonor.wave

import com.squareup.wire.GrpcCall
import io.privonor.wave.api.ssp.service.v1.GetAdmRequest
import io.privonor.wave.api.ssp.service.v1.RequestAdResponse

/**
 * Trades the ad token that won the auction for its ad: the SSP's GetAdm call.
 */
internal class BiddingAdRepository(
    private val sspServiceClient: EventService,
    private val headers: HeadersProvider,
) {
    fun retrieveAd(adToken: String, onSuccess: (RequestAdResponse) -> Unit, onFailure: (Throwable) -> Unit) {
        @Suppress("UNCHECKED_CAST")
        val call = sspServiceClient.newBatchCall() as GrpcCall<Any, Any>
        // Publisher headers are set on the call before it is wrapped and enqueued.
        call.requestMetadata = headers.getPublisherHeaders()
        GrpcCall2.create(GetAdmRequest(ad_token = adToken), call)
            .withRetry()
            .enqueue({ onSuccess(it as RequestAdResponse) }, onFailure)
    }
}
