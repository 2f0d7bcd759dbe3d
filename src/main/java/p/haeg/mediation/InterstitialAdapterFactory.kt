/*
 * Builds the handler for an interstitial session. It looks up the interstitial config for
 * AdSdk.MYTARGET, wraps it in a loader and stores that loader on the session controller. It then
 * picks an MRAID or VAST handler by asking the loader.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

internal class InterstitialAdapterFactory : AdNetworkFactory2 {

    override fun createAdapter(adNetworkParams: AdSessionController): AdHandler {
        val config = AdConfigRegistry.getInstance()
            .getConfig(AdSdk.MYTARGET, AdFormat.INTERSTITIAL) as? InterstitialConfig
        val myTargetInterstitialAdapter = MolocoInterstitialData(config, AdDataSource.UNCACHEABLE)
        myTargetInterstitialAdapter.attachAdView(WeakReference(adNetworkParams.adView))
        // The loader is set before either handler is constructed, so the controller the handler
        // receives already carries it.
        adNetworkParams.loader = myTargetInterstitialAdapter
        return if (!myTargetInterstitialAdapter.isVast())
            MraidAdNetworkHandler(adNetworkParams)
        else
            VastAdNetworkHandler(adNetworkParams)
    }
}
