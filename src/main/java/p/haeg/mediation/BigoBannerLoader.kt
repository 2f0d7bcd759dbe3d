package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.google.android.gms.ads.mediation.customevent.CustomEventAdapter
import sg.bigo.ads.api.BannerAd

class BigoBannerLoader(
    private val adNetworkParams : AdSessionController
) : AdFormatHandler() {

    override fun getAdNetworkParams(): AdSessionController = adNetworkParams

    override fun createBannerParams(): BigoBannerParams? {
        return BigoBannerParams(getAdNetworkParams())
    }

    override fun getAdObject(): Any? {

        return when (getAdNetworkParams().mediatorData.getMediationSdk()) {
            AdSdk.MAX -> {
                createBigoBanner()
            }
            AdSdk.ADMOB , AdSdk.GAM -> {
                createBigoMediatorAd()
            }
            else -> {
                getAdNetworkParams().getAdView()
            }
        }
    }

    override fun getVoidAd(): Void? = null

    fun createBigoMediatorAd() : Any? {
        if(!ClassUtils.isClassAvailable("sg.bigo.ads.api.BannerAd")){
            ErrorLogger.logError("Bigo class [sg.bigo.ads.api.BannerAd] does not exists, please check!")
            return null
        }

        val bigoBanner = getBigoBannerConfig()

        val bigoMediatorAd =
            ReflectionUtils2.getObject(AdDataSource.BIGO_MEDIATOR_OBJECT ,
                CustomEventAdapter::class.java ,
                getAdNetworkParams().getAdView() ,
                bigoBanner.mediatorObject.md)

        return bigoMediatorAd?.let { ReflectionUtils2.getObject(AdDataSource.BIGO_BANNER_OBJECT, BannerAd::class.java, it, bigoBanner.bannerObject.md) }
    }

    fun createBigoBanner(): Any? {
        AdObjectCreator.refreshForInvalidObject(getAdNetworkParams())
        if(!ClassUtils.isClassAvailable("sg.bigo.ads.api.BannerAd")){
            return null
        }
        return ReflectionUtils2.getObject(AdDataSource.BIGO_BANNER_OBJECT, BannerAd::class.java, getAdNetworkParams().getAdView(), getBigoBannerConfig().bannerObject.md)
    }

    fun getBigoBannerConfig(): BannerMediatorData {
        return AdConfigRegistry.getInstance().getConfig(AdSdk.BIGO_ADS , AdFormat.BANNER) as BannerMediatorData
    }
}
