package p.haeg.mediation

import android.app.Activity
import android.webkit.WebView
import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

internal class RewardedWebAdapter(
    adNetworkParams: AdNetworkParams,
) : AdNetworkAdapter(adNetworkParams, buildConfig(adNetworkParams), false) {

    companion object Defaults {
        fun buildConfig(adNetworkParams: AdNetworkParams) = AdContainer(
            AdNetworkRequestParams(
                eventBus = adNetworkParams.eventBus,
                scope = adNetworkParams.coroutineScope,
                adSdk = adNetworkParams.mediatorExtraData.adNetworkSdk,
                classesToProxy = listOf("com.pubmatic.sdk.webrendering.ui.POBFullScreenActivity"),
                adFormat = AdFormat.REWARDED,
                parentAdSource = adNetworkParams.mediatorExtraData.mediatorSdk,
                adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
            )
        )
    }

    private var rewardedConfig: RewardedConfig? = null

    init {
        loadRewardedConfig()
        initialize(
            adUnitId = adNetworkParams.adObject,
            adListener = adNetworkParams.mediatorExtraData,
            adNetwork = null,
            dataEnricher = null,
        )
        this.adReporter.setSdkInfo(
            adUnit = adNetworkParams.metaDataExtractor?.getSdkInfo(),
        )
    }

    override fun createAdWrapper(adNetworkView: Any?, verifyListener: MediatorExtraData?) {
        adNetworkView ?: return
        verifyListener ?: return
        val metaDataExtractor = adNetworkParams.metaDataExtractor as? AdDataHolder<Any> ?: return
        adWrapper = BannerView(
            adNetworkView = adNetworkView,
            adUnit = adContainer?.requestParams?.classesToProxy,
            adFormat = AdFormat.REWARDED,
            verifyListener = verifyListener,
            metaDataExtractor = metaDataExtractor,
            analyticsTracker = eventBus,
        )
    }

    override fun onAdActivityDisplayed(activity: Activity) {
        super.onAdActivityDisplayed(activity)
        findWebView(
            adNetworkView = activity,
            functionName = "onAdActivityDisplayed",
        )
    }

    override fun onConfigurationUpdated() {
        super.onConfigurationUpdated()
        loadRewardedConfig()
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        findWebView(
            adNetworkView = adNetworkView,
            functionName = "onAdLoaded",
        ) { webView ->
            if (webView == null) {
                adNetworkParams.directMediationListener?.onAdNotVerified(
                    appId = adNetworkParams.mediatorExtraData.appId,
                    adFormat = AdFormat.REWARDED,
                    apiFramework = AdSdk.OPEN_WRAP_DFP,
                    adPlacementId = adNetworkParams.mediatorExtraData.adUnitId,
                    internalReason = DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY,
                    adUnit = adNetworkParams.adUnit,
                )
            }
        }
    }

    private fun loadRewardedConfig() {
        rewardedConfig = AdConfigRegistry.getInstance().getConfig(AdSdk.OPEN_WRAP_DFP, AdFormat.REWARDED) as? RewardedConfig
    }

    private fun findWebView(
        adNetworkView: Any?,
        functionName: String,
        callback: ((WebView?) -> Unit)? = null,
    ) {
        adNetworkView ?: return
        eventDispatcher.dispatch(
            DispatchEvent(
                coroutineScope = adNetworkParams.coroutineScope,
                appDataSource = AdDataSource.OPEN_WRAP_DFP_REWARDED_MRAID_WV,
                adNetworkView = adNetworkView,
                md = rewardedConfig?.adNetworksDetails?.md ?: 1,
                methodAlreadyInvoked = webViewHandler,
                clazz = RewardedWebAdapter::class.java,
                functionName = functionName,
                metricsTracker = this.adReporter?.adRequest,
                callback = callback,
            )
        )
    }
}
