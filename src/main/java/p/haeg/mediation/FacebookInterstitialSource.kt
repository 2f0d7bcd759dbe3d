package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.facebook.ads.InterstitialAd

class FacebookInterstitialSource(
    override val adNetworkParams: AdNetworkParams
) : AdFormatHandler() {
    override fun resolveAdObject(): Any? = when (adNetworkParams.getExtraData().getMediationSdk()) {
        AdSdk.MAX,
        AdSdk.ADMOST,
        AdSdk.GRAVITE -> {
            createFacebookInterstitial()
        }

        else -> {
            adNetworkParams.getAdObject()
        }
    }

    override fun createExtractor(): AdContentExtractor = AdContentExtractor(adNetworkParams)

    override fun unsupportedAd(): Nothing? = null

    private fun createFacebookInterstitial(): Any? {
        if (!ClassUtils.isClassAvailable("com.facebook.ads.InterstitialAd")) return null

        val config = AdConfigRegistry.getInstance()
            .getNetworkConfig(AdSdk.FACEBOOK, AdFormat.INTERSTITIAL) as FacebookInterstitialConfig
        return ReflectionUtils2.extractObject(
            AdDataSource.FACEBOOK_INTERSTITIAL_OBJECT,
            InterstitialAd::class.java,
            adNetworkParams.getAdObject(),
            config.getMaxAdViewConfig().getMd()
        )
    }
}
