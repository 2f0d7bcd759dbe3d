/*
 * Packages an interstitial load as a no-argument function that asks the locator's ad request
 * builder to load the ad unit as AdType.INTERSTITIAL.
 */
package io.privonor.wave.sdk

import io.privonor.wave.ServiceLocator
import io.privonor.wave.ad.AdType

class PrivonorWaveLoadInterstitialAdInlinedOnInitClosure2x1(
    private val serviceLocator: ServiceLocator,
    private val adUnitId: String,
    private val listener: PrivonorAdListener?,
): () -> Unit{
    override fun invoke() {
    serviceLocator.adRequestBuilder.loadAd(adUnitId, AdType.INTERSTITIAL, listener)
    }
}
