package p.haeg.mediation

import android.app.Activity
import com.mibefen.sdk.adapter.AdQualityAdNetworkProperties
import com.mibefen.sdk.adapter.AdQualityAdNetworkProtocol
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

abstract class CustomAdQualityAdapter(
    private val adQualityAdNetworkProperties: AdQualityAdNetworkProperties?,
    customAdNetwork: AdSdk,
    adNetworkParams: AdSessionController,
    isNativeAndroidView: Boolean
) : AdVerificationAdapter(
    adNetworkParams = adNetworkParams,
    factory = createAdListener(
        adNetworkParams,
        customAdNetwork
    ),
    initView = isNativeAndroidView
) {

    init {
        initialize(
            adNetworkParams.ad,
            adNetworkParams.mediatorExtraData,
            null
        )
    }

    override fun onActivityResumed(activity: Activity?) {
        super.onActivityResumed(activity)
        cleanCache()
    }

    override fun onActivityPaused(activity: Activity?) {
        super.onActivityPaused(activity)
        cleanCache()
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        adQualityAdNetworkProperties?.webViewRef?.let { webView ->
            RequestProcessor.process(webView)
        }
    }

    override fun onDetached() {
        cleanCache()
    }

    fun getAdQualityProperties() = adQualityAdNetworkProperties

    fun cleanCache() {
        val adView = adListener.requestParams.ad
        if (adView != null && adQualityAdNetworkProperties != null) {
            (AdQualityRegistry.getProtocols()[adQualityAdNetworkProperties.adNetwork] as AdQualityAdNetworkProtocol?)?.apply {
                onAdBlockedCleanCache(
                    adQualityAdNetworkProperties.mediationAdUnitId,
                    AdFormat.BANNER,
                    adView,
                    adQualityAdNetworkProperties.adNetworkUnitId,
                    adQualityAdNetworkProperties.creativeId
                )
            }
        }
    }

    companion object {
        private fun createAdListener(
            adNetworkParams: AdSessionController,
            customAdSdk: AdSdk
        ): AdListener {
            return AdListener(
                AdNetworkRequestParams(
                    requestConfig = adNetworkParams.requestConfig,
                    adSession = adNetworkParams.coroutineScope,
                    targetAdSdk = customAdSdk,
                    containerAllowedAdSdks = emptyList(),
                    containerAdFormat = AdFormat.BANNER,
                    callingAdSdk = adNetworkParams.mediatorExtraData.mediatorSdk,
                    adLoadId = adNetworkParams.mediatorExtraData.adLoadId,
                    adMetrics = null
                )
            )
        }
    }

}
