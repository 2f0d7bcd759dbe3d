/*
 * Base for banner ad-quality adapters of custom networks; it builds the listener for the given
 * network and renders immediately from the controller's view. Activity resume, activity pause and
 * detach each call cleanCache. cleanCache looks up the protocol registered for the properties'
 * network and asks it to clear cached data for the current view, mediation unit, network unit and
 * creative. After a load, the web view held weakly by the properties is attached to the
 * verification session.
 */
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
    adNetworkParams,
    createAdListener(
        adNetworkParams,
        customAdNetwork
    ),
    isNativeAndroidView
) {

    init {
        renderAd(
            adNetworkParams.adView,
            adNetworkParams.mediatorExtraData,
            null
        )
    }

    fun onActivityResumed(activity: Activity?) {
        cleanCache()
    }

    fun onActivityPaused(activity: Activity?) {
        cleanCache()
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        // The reference is weak, so get() can return null once the web view is collected, and that
        // null is passed on to attachView.
        adQualityAdNetworkProperties?.webViewRef?.let { webView ->
            adVerificationSession.attachView(webView.get())
        }
    }

    fun onDetached() {
        cleanCache()
    }

    fun getAdQualityProperties() = adQualityAdNetworkProperties

    fun cleanCache() {
        val adView = getController().adView
        // Nothing is cleaned when there is no current view or no properties.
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
                    eventBus = adNetworkParams.eventBus,
                    scope = adNetworkParams.scope,
                    adSdk = customAdSdk,
                    classesToProxy = emptyList(),
                    adFormat = AdFormat.BANNER,
                    parentAdSource = adNetworkParams.mediatorExtraData.mediatorSdk,
                    adUnitId = adNetworkParams.mediatorExtraData.adLoadId,
                    metrics = null
                )
            )
        }
    }

}
