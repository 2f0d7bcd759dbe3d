/*
 * Verifies rewarded ads that are shown in a full-screen web activity. The listener config takes
 * its SDK from the mediator data and proxies a full-screen activity class by name. At construction
 * the adapter loads the rewarded config, renders, and copies the loader's SDK info into the ad
 * data. It looks for the ad's WebView twice, through DispatchEvent with md from the config: once
 * when the ad loads and once when the activity is attached. When the load-time search finds
 * nothing, the ad is reported as not verified, with the reason that it is validated on display.
 */
package p.haeg.mediation

import android.app.Activity
import android.webkit.WebView
import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

internal class RewardedWebAdapter(
    private val adNetworkParams: AdNetworkParams,
) : AdNetworkAdapter(adNetworkParams, buildConfig(adNetworkParams), false) {

    companion object Defaults {
        /**
         * Used in the superclass constructor arguments, so it depends only on the params.
         */
        fun buildConfig(adNetworkParams: AdNetworkParams) = AdListener(
            AdNetworkRequestParams(
                eventBus = adNetworkParams.eventBus,
                scope = adNetworkParams.scope,
                adSdk = adNetworkParams.mediatorExtraData.adNetworkSdk,
                classesToProxy = listOf("com.pubmatic.sdk.webrendering.ui.POBFullScreenActivity"),
                adFormat = AdFormat.REWARDED,
                parentAdSource = adNetworkParams.mediatorExtraData.mediatorSdk,
                adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
            )
        )
    }

    /**
     * Becomes null when the entry is absent or of another type. findWebView then falls back to md
     * 1.
     */
    private var rewardedConfig: RewardedConfig? = null

    init {
        // Loaded before renderAd and before any findWebView call, so md is available from the
        // first search.
        loadRewardedConfig()
        renderAd(
            adNetworkParams.adView,
            adNetworkParams.mediatorExtraData,
            null,
        )
        renderer?.adData?.setMetaData(
            adNetworkParams.loader?.getSdkInfo(),
        )
    }

    override fun bindAd(adNetworkView: Any?, verifyListener: MediatorExtraData?) {
        // A missing view, a missing listener, or a loader that is not an AdDataHolder returns
        // early and leaves adWrapper unchanged.
        adNetworkView ?: return
        verifyListener ?: return
        val metaDataExtractor = adNetworkParams.loader as? AdDataHolder<Any> ?: return
        adWrapper = BannerView(
            adNetworkView = adNetworkView,
            classNameList = getAdListener().requestParams.classesToProxy,
            adFormat = AdFormat.REWARDED,
            verifyListener = verifyListener,
            metaDataExtractor = metaDataExtractor,
            analyticsTracker = getEventBus(),
        )
    }

    override fun attachActivity(activity: Activity) {
        super.attachActivity(activity)
        // The activity is searched with no callback, so a miss here reports nothing.
        findWebView(
            adNetworkView = activity,
            functionName = "onAdActivityDisplayed",
        )
    }

    fun onConfigurationUpdated() {
        loadRewardedConfig()
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        findWebView(
            adNetworkView = adNetworkView,
            functionName = "onAdLoaded",
        ) { webView ->
            if (webView == null) {
                // Reported under OPEN_WRAP_DFP whatever SDK the listener config uses. Nothing is
                // sent when eventsBridge is null.
                adNetworkParams.eventsBridge?.onAdNotVerified(
                    ad = adNetworkParams.mediatorExtraData.adObject,
                    adFormat = AdFormat.REWARDED,
                    adSdk = AdSdk.OPEN_WRAP_DFP,
                    adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
                    reason = DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY,
                    listener = adNetworkParams.publisherListener,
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
        // With a null view nothing is dispatched and the callback never runs, so a load with no
        // view reports no verification failure.
        adNetworkView ?: return
        DispatchEvent.dispatch(
            DispatchEvent(
                coroutineScope = adNetworkParams.scope,
                appDataSource = AdDataSource.OPEN_WRAP_DFP_REWARDED_MRAID_WV,
                adNetworkView = adNetworkView,
                md = rewardedConfig?.adNetworksDetails?.md ?: 1,
                methodAlreadyInvoked = adVerificationSession,
                clazz = RewardedWebAdapter::class.java,
                functionName = functionName,
                metricsTracker = renderer?.adData,
                callback = callback,
            )
        )
    }
}
