package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

class IronSourceBannerAdapter : AdNetworkFactory2 {
    override fun create(adNetworkParams: AdSessionController): AdHandler {
        val config =
            AdConfigRegistry.instance().getConfig(
                AdSdk.IRONSOURCE,
                AdFormat.BANNER,
            ) as IronSourceBannerConfig
        val loader: AdDataHolder
        val viewRef: Any?

        if (adNetworkParams.isShown) {
            loader = IronSourceRewardedData(format = AdFormat.BANNER)
            viewRef = adNetworkParams.extra
        } else {
            loader =
                IronSourceBannerController(
                    config,
                    adNetworkParams.mediatorData.adUnitId,
                    AdFormat.BANNER,
                    adNetworkParams.mediatorData.settings,
                )
            viewRef = adNetworkParams.adView
        }

        loader.viewRef = WeakReference(viewRef)
        adNetworkParams.loader = loader
        loader.load()
        return AdNetworkResult(adNetworkParams)
    }
}
