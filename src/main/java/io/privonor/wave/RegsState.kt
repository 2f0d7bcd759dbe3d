package io.privonor.wave

import io.privonor.wave.api.third_party.iab.openrtb.v2.BidRequest

/** The regulations of the SSP request: the COPPA choice the publisher set. */
internal object RegsState {
    /**
     * Read on each call, so a later COPPA change reaches the next request.
     */
    fun regs(): BidRequest.Regs = BidRequest.Regs(coppa = ServiceLocator.eventChannel.coppa)
}
