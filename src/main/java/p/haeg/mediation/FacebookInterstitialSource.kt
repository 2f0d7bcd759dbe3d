/*
 * Supplies the ad object for a Facebook interstitial. Under the MAX, ADMOST or GRAVITE mediators,
 * it searches the ad view for a Facebook InterstitialAd, using the md value from the registered
 * interstitial config. For any other mediator, the ad view itself is the ad object. getAdView
 * gives null, and handling goes to an MraidAdNetworkHandler.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.facebook.ads.InterstitialAd

class FacebookInterstitialSource(
    override val adNetworkParams: AdNetworkParams
) : AdFormatHandler() {
    override fun getAdObject(): Any? = when (adNetworkParams.mediatorExtraData.mediatorSdk) {
        AdSdk.MAX,
        AdSdk.ADMOST,
        AdSdk.GRAVITE -> {
            createFacebookInterstitial()
        }

        else -> {
            adNetworkParams.adView
        }
    }

    override fun createAdHandler(): AdHandler = MraidAdNetworkHandler(adNetworkParams)

    override fun getAdView(): Nothing? = null

    private fun createFacebookInterstitial(): Any? {
        // Gives null when the Facebook InterstitialAd class is not present at runtime.
        if (!ClassUtils.isClassAvailable("com.facebook.ads.InterstitialAd")) return null

        val config = AdConfigRegistry.getInstance()
            .getConfig(AdSdk.FACEBOOK, AdFormat.INTERSTITIAL) as InterstitialConfig3
        return ReflectionUtils2.findObject(
            AdDataSource.FACEBOOK_INTERSTITIAL_OBJECT,
            InterstitialAd::class.java,
            adNetworkParams.adView,
            config.maxAdViewConfig.md
        )
    }
}
