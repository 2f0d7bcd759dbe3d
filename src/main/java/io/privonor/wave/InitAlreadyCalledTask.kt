package io.privonor.wave

import io.privonor.wave.dsp.ads.PrivonorAdsInitializationListener

/** Tells the listener that initialization had already been called, so this call did nothing. */
internal class InitAlreadyCalledTask(private val listener: PrivonorAdsInitializationListener) : () -> Unit {
    /**
     * A repeat call is reported as a failure with this fixed message.
     */
    override fun invoke() = listener.onInitializationFailed("Initialization was already called")
}
