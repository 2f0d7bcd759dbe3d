/*
 * Builds a banner handler for the IRONSOURCE network. An already shown session loads VastAdData
 * against the session's extra object. Otherwise an IronSourceBannerController, built from the
 * registry config, loads against the ad view. The loader is then attached, stored on the session,
 * reloaded and wrapped in an MraidAdNetworkHandler.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

class IronSourceBannerAdapter : AdNetworkFactory2 {
    override fun createAdapter(adNetworkParams: AdSessionController): AdHandler? {
        // The safe cast yields null if the registry holds a different config type, and that null
        // is passed on to the controller.
        val config =
            AdConfigRegistry.getInstance().getConfig(
                AdSdk.IRONSOURCE,
                AdFormat.BANNER,
            ) as? IronSourceBannerConfig
        val loader: AdDataHolder<Any>
        val viewRef: Any?

        if (adNetworkParams.isShown) {
            loader = VastAdData(format = AdFormat.BANNER)
            viewRef = adNetworkParams.extra
        } else {
            loader =
                IronSourceBannerController(
                    config,
                    adNetworkParams.mediatorExtraData.adUnitId,
                    AdFormat.BANNER,
                    adNetworkParams.mediatorExtraData.mediatorConfig,
                )
            viewRef = adNetworkParams.adView
        }

        // A null view skips the attach step, and the weak reference does not keep the view alive.
        viewRef?.let { loader.attachAdView(WeakReference(it)) }
        adNetworkParams.loader = loader
        loader.reload()
        return MraidAdNetworkHandler(adNetworkParams)
    }
}
