package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.my.target.common.BaseAd

internal class GamNativeAdapter(
    private val adNetworkParams: AdNetworkParams,
) : AdFormatHandler() {

    private val configLazy = lazy {
        AdConfigRegistry.getInstance()
            .getConfig(AdSdk.MYTARGET, AdFormat.NATIVE) as MyTargetNativeConfig
    }

    override fun getAdView(): Nothing? {
        return null
    }

    override fun createAdLoader(): AdLoaderWrapper {
        return AdLoaderWrapper(
            NativeAdLoader(), NativeAdParams(
                adContext = getAdContext(),
                metaDataExtractor = null,
                adFormat = AdFormat.NATIVE,
                parentAdSource = getAdNetworkParams().mediatorExtraData,
                config = NativeAdParams(
                    adFormat = AdFormat.NATIVE,
                    nativeConfig = getNativeConfig()
                ),
                analyticsTracker = getAdNetworkParams().eventBus
            )
        )
    }

    private fun getNativeConfig(): MyTargetNativeConfig {
        return configLazy.value
    }

    override fun resolveAd(): Any? {
        return when (getAdNetworkParams().mediatorExtraData.mediatorSdk) {
            AdSdk.MAX, AdSdk.ADMOB, AdSdk.GAM, AdSdk.ADMOST, AdSdk.GRAVITE -> getMyTargetAd()

            else -> getAdNetworkParams().adObject
        }
    }

    private fun getMyTargetAd(): Any? {
        // Checked by name so BaseAd is only touched when the MyTarget SDK is present
        return if (ClassUtils.isClassAvailable("com.my.target.common.BaseAd")) {
            ReflectionUtils2.findObject(
                AdDataSource.MYTARGET_NATIVE_AD_OBJECT,
                BaseAd::class.java,
                getAdNetworkParams().adObject,
                getNativeConfig().adNetworksDetails.md
            )
        } else null
    }

    override fun getAdNetworkParams(): AdNetworkParams {
        return adNetworkParams
    }
}
