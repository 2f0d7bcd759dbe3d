package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

class ChartboostInterstitialAdapter(
    override val adNetworkParams: AdSessionController
) : AdFormatHandler() {

    override fun createAdHandler(): AdNetworkHandler = ChartboostInterstitialFactory().createRenderer(adNetworkParams)

    override fun getAdObject() = when (adNetworkParams.mediatorExtraData.mediatorSdk) {
        AdSdk.ADMOB,
        AdSdk.GAM,
        AdSdk.ADMOST,
        AdSdk.GRAVITE -> StateStore.resolveAd(adNetworkParams.ad, getChartboostConfig()?.getAdDetails()?.md)
        AdSdk.MAX -> getMaxAdObject()
        else -> adNetworkParams.ad
    }

    override fun getAdView() = null

    fun getMaxAdObject(): Any? {
        MaxAdUtils.getBidResponse(adNetworkParams.ad)?.let {
            adNetworkParams.hasBidResponse = true
            adNetworkParams.bidResponse = it
        } ?: run {
            adNetworkParams.hasBidResponse = false
            adNetworkParams.bidResponse = null
        }
        return StateStore.resolveAd(adNetworkParams.ad, getChartboostConfig()?.getAdDetails()?.md)
    }

    fun getChartboostConfig(): ChartboostAdConfig? =
        AdConfigRegistry.getInstance().getConfig(
            AdSdk.CHARTBOOST,
            AdFormat.INTERSTITIAL
        ) as? ChartboostAdConfig
}
