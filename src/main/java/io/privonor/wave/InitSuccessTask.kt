package io.privonor.wave

import io.privonor.wave.dsp.ads.PrivonorAdsInitializationListener

/** Tells the listener that [PrivonorAds][io.privonor.wave.dsp.ads.PrivonorAds] is initialized. */
internal class InitSuccessTask(private val listener: PrivonorAdsInitializationListener) : () -> Unit {
    /**
     * Implements () -> Unit so it can go wherever a task lambda goes.
     */
    override fun invoke() = listener.onInitializationSuccess()
}
