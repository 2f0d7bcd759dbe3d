/*
 * Packages a banner load as a no-argument function: invoking it asks the captured locator's
 * mediation registry to load the ad unit with the activity, config and listener, which may be
 * null.
 */
package io.privonor.wave.sdk

import android.app.Activity
import io.privonor.wave.ServiceLocator
import io.privonor.wave.sdk.banner.PrivonorBannerAdListener

class PrivonorWaveLoadBannerAdInlinedOnInitClosure2x1(
    private val serviceLocator: ServiceLocator,
    private val activity: Activity,
    private val adUnitId: String,
    private val config: PrivonorBannerConfig,
    private val listener: PrivonorBannerAdListener?,
): () -> Unit{
    override fun invoke() {
    serviceLocator.mediationRegistry.loadBanner(activity, adUnitId, config, listener)
    }
}
