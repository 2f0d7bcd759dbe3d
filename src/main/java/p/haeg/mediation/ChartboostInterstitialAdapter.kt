/*
 * Finds the Chartboost interstitial ad object inside a mediator's ad view. For AdMob, GAM, AdMost
 * and Gravite, it reflects into the view for a field whose class lies in com.chartboost.sdk,
 * guided by the md value of the Chartboost interstitial config. MAX does the same search after
 * recording on the session controller whether a bid response exists. Any other mediator gets the
 * view itself.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

class ChartboostInterstitialAdapter(
    override val adNetworkParams: AdSessionController
) : AdFormatHandler() {

    override fun createAdHandler(): AdNetworkHandler? = ChartboostInterstitialFactory().createAdapter(adNetworkParams)

    override fun getAdObject() = when (adNetworkParams.mediatorExtraData.mediatorSdk) {
        AdSdk.ADMOB,
        AdSdk.GAM,
        AdSdk.ADMOST,
        AdSdk.GRAVITE -> ReflectionUtils2.findFieldByClassName(adNetworkParams.adView, "com.chartboost.sdk", getChartboostConfig()?.getAdDetails()?.md)?.value()
        AdSdk.MAX -> getMaxAdObject()
        else -> adNetworkParams.adView
    }

    override fun getAdView() = null

    fun getMaxAdObject(): Any? {
        // Both branches write the flag and the response, so a response from an earlier call never
        // survives a call that finds none.
        MaxAdUtils.getBidResponse(adNetworkParams.adView)?.let {
            adNetworkParams.hasBidResponse = true
            adNetworkParams.bidResponse = it
        } ?: run {
            adNetworkParams.hasBidResponse = false
            adNetworkParams.bidResponse = null
        }
        return ReflectionUtils2.findFieldByClassName(adNetworkParams.adView, "com.chartboost.sdk", getChartboostConfig()?.getAdDetails()?.md)?.value()
    }

    /**
     * A missing or differently typed config gives null, and the field search then runs with a null
     * md.
     */
    fun getChartboostConfig(): ChartboostAdConfig? =
        AdConfigRegistry.getInstance().getConfig(
            AdSdk.CHARTBOOST,
            AdFormat.INTERSTITIAL
        ) as? ChartboostAdConfig
}
