package io.privonor.wave

import io.privonor.wave.api.ssp.service.v1.RequestAdResponse

/** Hears the SSP's answer to an ad request. */
interface AdListener {
    /**
     * Only a RequestAdResponse reaches here; any other result goes to onFailure.
     */
    fun onResponse(response: RequestAdResponse)
    fun onFailure(exception: Exception)
}
