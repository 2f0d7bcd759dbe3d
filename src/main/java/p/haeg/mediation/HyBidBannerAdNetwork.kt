package p.haeg.mediation

import com.mibefen.sdk.engine.adformat.AdDataType
import net.pubnative.lite.sdk.views.HyBidAdView
import java.lang.ref.WeakReference

internal class HyBidBannerAdNetwork(
    adNetworkParams: AdNetworkParams,
    config: AdConfig3?
) : AdNetworkAdapter(adNetworkParams, createAdapter(adNetworkParams), true) {

    val config: AdConfig3? = config

    init {
        initAdView(
            adNetworkParams.adView,
            adNetworkParams.mediatorData,
            publisherSetListener = null,
            mediatorExtraData = null
        )
    }

    override fun bindAdView(adView: Any?, mediatorExtraData: MediatorExtraData?) {

        if (adView == null || mediatorExtraData == null) return

        adWrapper = MediatorAdWrapper(
            adWrapper = WeakReference(adView),
            adNetworkParams = adNetworkParams
        )
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        // The result is not used; the cast below decides whether to go on
        isClassAvailable("net.pubnative.lite.sdk.views.HyBidAdView")
        val adView = adNetworkParams.adView as? HyBidAdView ?: return
        HyBidBannerAdNetwork::class.java.also {
            eventDispatcher.dispatch(
                DispatchEvent(
                    adNetworkParams.scope,
                    AdObjectType.VERVE_BANNER_WEBVIEW,
                    adView,
                    config?.refreshRate ?: 2,
                    adBlockSession,
                    it,
                    "onAdLoaded",
                    adViewController?.adData.apply {
                        this?.setAdDataType(AdDataType.MRAID)
                    }
                )
            )
        }
    }

    companion object {
        fun createAdapter(adNetworkParams: AdNetworkParams): AdContainer {
            return AdContainer(
                AdNetworkRequestParams(
                    adNetworkParams.eventBus,
                    adNetworkParams.scope,
                    adNetworkParams.mediatorData.adNetworkSdk,
                    emptyList<String>(),
                    adNetworkParams.mediatorData.adFormat,
                    adNetworkParams.mediatorData.mediatorSdk,
                    adNetworkParams.mediatorData.adUnitId,
                    AdMetrics()
                )
            )
        }
    }
}
