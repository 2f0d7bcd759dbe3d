/*
 * Banner adapter that builds its listener request from the session controller, renders the ad as
 * soon as it is constructed, and reports the current ad view to the ad network's quality protocol
 * when the activity pauses or resumes or the ad reloads. The request is built in the companion
 * object because a superclass constructor argument cannot use instance members. Getting the ad
 * object first attaches the stored web view, if there is one, to the verification session.
 */
package p.haeg.mediation

import android.app.Activity
import com.mibefen.sdk.adapter.AdQualityAdNetworkProperties
import com.mibefen.sdk.adapter.AdQualityAdNetworkProtocol
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

abstract class AdQualityBannerAdapter(
    val properties: AdQualityAdNetworkProperties?,
    customAdNetwork: AdSdk,
    adNetworkParams: AdSessionController,
    isNativeAndroidView: Boolean,
) : BannerAdapterBase(
    adNetworkParams,
    buildRequest(
        adNetworkParams,
        customAdNetwork
    ),
    isNativeAndroidView,
) {

    private companion object {
        /**
         * Fixes the format to banner, proxies no classes and leaves metrics null.
         */
        fun buildRequest(
            adNetworkParams: AdSessionController,
            customAdNetwork: AdSdk?,
        ) = AdListener(
            AdNetworkRequestParams(
                eventBus = adNetworkParams.eventBus,
                scope = adNetworkParams.scope,
                adSdk = customAdNetwork,
                classesToProxy = emptyList(),
                adFormat = AdFormat.BANNER,
                parentAdSource = adNetworkParams.mediatorExtraData.mediatorSdk,
                adUnitId = adNetworkParams.mediatorExtraData.mediatorVersion,
                metrics = null,
            )
        )
    }

    init {
        // Runs after the base class is built, so the request passed to it is already in place.
        renderAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null)
    }

    override fun getAdObject(adView: Any?, adContent: String?): Any? {
        properties?.webViewRef?.let {
            adVerificationSession.attachView(it.get())
        }
        return getController().loader?.getData()
    }

    fun onActivityPaused(activity: Activity) {
        reportBlockedCleanCache()
    }

    fun onActivityResumed(activity: Activity) {
        reportBlockedCleanCache()
    }

    override fun reload() {
        reportBlockedCleanCache()
    }

    private fun reportBlockedCleanCache() {
        // Does nothing unless the controller holds an ad view and properties are present; a
        // registry entry that is not a quality protocol is skipped by the safe cast.
        getController().adView?.let { cleanDetection ->
            properties?.let {
                (AdQualityRegistry.getProtocols()[properties.adNetwork] as? AdQualityAdNetworkProtocol)?.onAdBlockedCleanCache(
                    properties.mediationAdUnitId,
                    AdFormat.BANNER,
                    cleanDetection,
                    properties.adNetworkUnitId,
                    properties.creativeId,
                )
            }
        }
    }
}
