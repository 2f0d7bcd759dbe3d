/*
 * Chooses between two ad content readers for a Yandex interstitial, depending on whether the ad
 * has been shown. Before showing, the Yandex-specific data is used; afterwards, the JSON content
 * is used. Both readers are built with the same interstitial config, fetched once from the
 * registry.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

internal class YandexInterstitialAdapter2(adNetworkParams: AdNetworkParams) :
    AdapterRegistry2(adNetworkParams) {

    private val format = AdFormat.INTERSTITIAL

    val yandexAdapter: InterstitialAdConfig? by lazy {
        AdConfigRegistry.getConfig(AdSdk.YANDEX, format) as? InterstitialAdConfig
    }

    override val primaryAd: AdContentBase<Any> = YandexInterstitialAdData(yandexAdapter)

    override val secondaryAd: AdContentBase<Any> = JsonAdContent(yandexAdapter)

    fun isAdReady(): Boolean {
        // Readiness means the chosen content holds JSON data, and a failed cast counts as not
        // ready.
        return if (adNetworkParams.isShown) {
            (secondaryAd as? JsonAdContent)?.isJsonData() == true
        } else {
            (primaryAd as? YandexInterstitialAdData)?.isJsonData() == true
        }
    }

    override fun showAd(adView: WeakReference<Any>) {
        // After showing, the extra object from the params is attached in place of the view that
        // was passed in.
        if (adNetworkParams.isShown) {
            secondaryAd?.attachAdView(WeakReference(adNetworkParams.extra))
        } else {
            primaryAd?.attachAdView(adView)
        }
    }
}
