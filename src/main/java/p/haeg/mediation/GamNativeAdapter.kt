/*
 * Handles native ads for several mediators without an ad view of its own. It builds an
 * AdLoaderWrapper around a NativeAdLoader whose params carry the bridge, event bus and mediator
 * data, plus a config that is read once from the registry under MYTARGET and NATIVE. For the
 * mediators listed in getAdObject, the ad object is a MyTarget BaseAd found by reflection inside
 * the mediator's ad view using the config's md. For any other mediator, it is the ad view itself.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.my.target.common.BaseAd

internal class GamNativeAdapter(
    override val adNetworkParams: AdNetworkParams,
) : AdFormatHandler() {

    /**
     * The hard cast throws if the registry entry is missing or is not a MyTargetNativeConfig. The
     * lazy caches it after the first successful read.
     */
    private val configLazy = lazy {
        AdConfigRegistry.getInstance()
            .getConfig(AdSdk.MYTARGET, AdFormat.NATIVE) as MyTargetNativeConfig
    }

    override fun getAdView(): Nothing? {
        return null
    }

    override fun createAdHandler(): AdLoaderWrapper {
        return AdLoaderWrapper(
            NativeAdLoader(), NativeAdParams(
                adContext = adNetworkParams.eventsBridge,
                metaDataExtractor = null,
                adFormat = AdFormat.NATIVE,
                parentAdSource = adNetworkParams.mediatorExtraData,
                config = NativeAdParams(
                    adFormat = AdFormat.NATIVE,
                    nativeConfig = getNativeConfig()
                ),
                analyticsTracker = adNetworkParams.eventBus
            )
        )
    }

    private fun getNativeConfig(): MyTargetNativeConfig {
        return configLazy.value
    }

    override fun getAdObject(): Any? {
        return when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            // Only these mediators nest the MyTarget ad, so only they need the reflective search.
            AdSdk.MAX, AdSdk.ADMOB, AdSdk.GAM, AdSdk.ADMOST, AdSdk.GRAVITE -> getMyTargetAd()

            else -> adNetworkParams.adView
        }
    }

    private fun getMyTargetAd(): Any? {
        // Checked by name so BaseAd is only touched when the MyTarget SDK is present
        return if (ClassUtils.isClassAvailable("com.my.target.common.BaseAd")) {
            // Gives null when the class is absent, so callers must accept a null ad object.
            ReflectionUtils2.findObject(
                AdDataSource.MYTARGET_NATIVE_AD_OBJECT,
                BaseAd::class.java,
                adNetworkParams.adView,
                getNativeConfig().adNetworksDetails.md
            )
        } else null
    }
}
