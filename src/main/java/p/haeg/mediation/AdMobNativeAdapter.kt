/*
 * Adapts an AdMob native banner for analysis. getAdObject returns the raw ad view unless the
 * mediator is MAX. In that case, getNativeObject sets extra from MaxAdUtils and searches the view
 * by reflection for a NativeAd or NativeCustomFormatAd, using an md value taken from the AdMob
 * banner config. Handler creation goes to AdMobHandlerFactory.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeCustomFormatAd

internal class AdMobNativeAdapter(
    override val adNetworkParams: AdNetworkParams,
) : AdFormatHandler() {

    fun isClassAvailable(className: String): Boolean {
        return ClassUtils.isClassAvailable(className)
    }

    fun getNativeAd(md: Int): NativeAd? {
        return ReflectionUtils2.findObject(
            AdDataSource.ADMOB_BANNER_NATIVE_OBJECT,
            NativeAd::class.java,
            adNetworkParams.adView,
            md,
        )
    }

    override fun getAdObject(): Any? {
        var nativeObject: Any?
        when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.MAX -> {
                nativeObject = getNativeObject()
            }
            else -> {
                nativeObject = adNetworkParams.adView
            }
        }
        return nativeObject
    }

    fun getNativeObject(): Any? {
        try {
            adNetworkParams.extra = MaxAdUtils.isNativeAd(adNetworkParams.adView)
            val admobConfig = getAdMobConfig()
            // md comes from the generic section of the AdMob banner config and falls back to 2
            // when the config or that section is missing; it is passed unchanged to both
            // reflection lookups.
            val md = admobConfig?.genericConfig?.md ?: 2
            // Prefers a NativeAd and falls back to a custom-format ad; when the NativeAd class is
            // absent, only the custom-format lookup runs; a non-native view, or neither class
            // being present, returns the ad view itself.
            return if (adNetworkParams.isNativeAd && isClassAvailable("com.google.android.gms.ads.nativead.NativeAd")) {
                val nativeAd = getNativeAd(md)
                nativeAd ?: getCustomFormatAd(md)
            } else if (adNetworkParams.isNativeAd && isClassAvailable("com.google.android.gms.ads.nativead.NativeCustomFormatAd")) {
                getCustomFormatAd(md)
            } else
                adNetworkParams.adView
        } catch (e: Exception) {
            // Any exception during the lookup or config read also falls back to the plain ad view.
            return adNetworkParams.adView
        }
    }

    fun getAdMobConfig(): AdMobBannerConfig? {
        return AdConfigRegistry.getInstance().getConfig(AdSdk.ADMOB, AdFormat.BANNER) as? AdMobBannerConfig
    }

    override fun createAdHandler(): AdHandler? {
        return AdMobHandlerFactory().createAdapter(adNetworkParams)
    }

    /**
     * This adapter supplies no separate view; the Void return type admits only null.
     */
    override fun getAdView(): Void? {
        return null
    }

    fun getCustomFormatAd(md: Int): NativeCustomFormatAd? {
        return ReflectionUtils2.findObject(
            AdDataSource.ADMOB_BANNER_CUSTOM_FORMAT_NATIVE_OBJECT,
            NativeCustomFormatAd::class.java,
            adNetworkParams.adView,
            md,
        )
    }
}
