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
        fun buildRequest(
            adNetworkParams: AdSessionController,
            customAdNetwork: AdSdk?,
        ) = AdListener(
            AdNetworkRequestParams(
                eventBus = adNetworkParams.eventBus,
                scope = adNetworkParams.scope,
                adNetwork = customAdNetwork,
                allowedRenderedMethods = emptyList(),
                adFormat = AdFormat.BANNER,
                mediator = adNetworkParams.mediatorExtraData.mediatorSdk,
                mediatorVersion = adNetworkParams.mediatorExtraData.mediatorVersion,
                entitlements = null,
            )
        )
    }

    init {
        clean(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null)
    }

    override fun cleanAndGetData(view: Any?, adContent: String?): Any? {
        properties?.webViewRef?.let {
            RequestProcessor.process(it)
        }
        return adState().adData()?.getData()
    }

    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)
        reportBlockedCleanCache()
    }

    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
        reportBlockedCleanCache()
    }

    override fun onReloadClean() {
        reportBlockedCleanCache()
    }

    private fun reportBlockedCleanCache() {
        adState().detectionState().cleanDetection()?.let { cleanDetection ->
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
