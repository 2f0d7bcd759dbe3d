/*
 * Picks the Bigo banner object that a banner handler inspects, based on which mediation SDK served
 * the ad. For MAX it reflects straight from the ad view to the banner. For AdMob and GAM it first
 * reflects to the custom-event adapter, then from that adapter to the banner. Any other mediator
 * gets the ad view itself. Both reflection steps take their field paths from the Bigo banner entry
 * in the config registry.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.google.android.gms.ads.mediation.customevent.CustomEventAdapter
import sg.bigo.ads.api.BannerAd

class BigoBannerLoader(
    override val adNetworkParams : AdSessionController
) : AdFormatHandler() {

    override fun createAdHandler(): AdHandler? {
        return BannerAdLoader(adNetworkParams, VastConfig(AdDataSource.UNCACHEABLE))
    }

    override fun getAdObject(): Any? {

        return when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.MAX -> {
                createBigoBanner()
            }
            AdSdk.ADMOB , AdSdk.GAM -> {
                createBigoMediatorAd()
            }
            else -> {
                adNetworkParams.adView
            }
        }
    }

    override fun getAdView(): Void? = null

    fun createBigoMediatorAd() : Any? {
        if(!ClassUtils.isClassAvailable("sg.bigo.ads.api.BannerAd")){
            ErrorLogger.logError("Bigo class [sg.bigo.ads.api.BannerAd] does not exists, please check!")
            return null
        }

        val bigoBanner = getBigoBannerConfig()

        val bigoMediatorAd =
            ReflectionUtils2.findObject(AdDataSource.BIGO_MEDIATOR_OBJECT ,
                CustomEventAdapter::class.java ,
                adNetworkParams.adView ,
                bigoBanner.mediatorObject.md)

        // A failed adapter lookup returns null at once, so the banner lookup only runs on an
        // adapter that was found.
        return bigoMediatorAd?.let { ReflectionUtils2.findObject(AdDataSource.BIGO_BANNER_OBJECT, BannerAd::class.java, it, bigoBanner.bannerObject.md) }
    }

    fun createBigoBanner(): Any? {
        // The refresh runs before the class check, so it still happens when the Bigo SDK is
        // absent.
        AdObjectCreator.refreshForInvalidObject(adNetworkParams)
        if(!ClassUtils.isClassAvailable("sg.bigo.ads.api.BannerAd")){
            return null
        }
        return ReflectionUtils2.findObject(AdDataSource.BIGO_BANNER_OBJECT, BannerAd::class.java, adNetworkParams.adView, getBigoBannerConfig().bannerObject.md)
    }

    fun getBigoBannerConfig(): BannerMediatorData {
        // The cast throws ClassCastException if the registry holds another type under this key.
        return AdConfigRegistry.getInstance().getConfig(AdSdk.BIGO_ADS , AdFormat.BANNER) as BannerMediatorData
    }
}
