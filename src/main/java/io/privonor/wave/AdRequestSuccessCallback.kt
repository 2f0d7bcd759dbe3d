package io.privonor.wave

import io.privonor.wave.api.ssp.service.v1.RequestAdResponse

/** Hands the SSP's response to the request's [AdListener]. */
class AdRequestSuccessCallback(private val listener: AdListener) : (Any?) -> Unit {
    override fun invoke(response: Any?) {
        if (response is RequestAdResponse) {
            listener.onResponse(response)
        } else {
            // Any other type, null included, becomes a failure whose message names the response.
            listener.onFailure(AdException2("Unexpected SSP response: $response"))
        }
    }
}
