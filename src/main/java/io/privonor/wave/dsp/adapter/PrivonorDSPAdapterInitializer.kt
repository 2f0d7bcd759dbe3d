/*
 * Initializes the ads domain, then builds an AdapterRegistry under the PRIVONOR manifest that maps
 * banner, rewarded video and interstitial ad types to adapters from AdNetworkParams, and passes
 * that registry to the listener. Bid info requests through the registry are answered at once with
 * an empty BidInfo.
 */
package io.privonor.wave.dsp.adapter

import android.content.Context
import io.privonor.wave.AdNetworkParams
import io.privonor.wave.ad.AdType
import io.privonor.wave.mediation.AdapterManifest
import io.privonor.wave.mediation.adapter.BidInfo
import io.privonor.wave.mediation.adapter.init.AdapterInitializationConfig
import io.privonor.wave.mediation.adapter.init.AdapterInitializationListener
import io.privonor.wave.mediation.adapter.init.AdapterInitializer
import io.privonor.wave.mediation.adapter.init.AdapterRegistry

class PrivonorDSPAdapterInitializer : AdapterInitializer() {

    override fun initialize(
        context: Context,
        config: AdapterInitializationConfig,
        listener: AdapterInitializationListener
    ) {
        val adNetworkParams = AdNetworkParams

        // Runs before the registry is built, so the domain is already initialized by the time the
        // listener receives the adapters.
        adNetworkParams.adsDomain.initialize()

        // Bid info is always reported as available with no payload
        val adapters = AdapterRegistry(AdapterManifest.PRIVONOR) { _, bidInfoListener ->
            bidInfoListener.onAvailable(BidInfo(null))
        }
            .register(AdType.BANNER, adNetworkParams.bannerAdapter)
            .register(AdType.VIDEO_REWARDED, adNetworkParams.videoAdapter)
            .register(AdType.INTERSTITIAL, adNetworkParams.interstitialAdapter)

        // Reports success on every call, since this method has no path to a failure callback.
        listener.onSuccess(adapters)
    }
}
