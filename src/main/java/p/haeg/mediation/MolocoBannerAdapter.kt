package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat

class MolocoBannerAdapter(adNetworkParams: AdNetworkParams) : AdNetworkAdapter(
    adNetworkParams, createAdListener(adNetworkParams), false
) {

    init {
        setViewClassName(adNetworkParams.rootViewClassName, adNetworkParams.mediatorExtraData, null, null)
    }

    override fun setAdView(adView: Any?, data: MediatorExtraData?) {
        if (adView != null && data != null) {
            val loader = adNetworkParams.adLoader as? BannerAdLoader
            if (loader != null) {
                view = MediatorBannerAd(adView, null, AdFormat.BANNER, data, loader, adRenderDetectionExecutor)
            }
        }
    }

    private fun notifyAdLoaded(adView: Any) {
        eventDispatcher.onOriginalEventDispatchedA2A(
            DispatchEvent(
            adNetworkParams.coroutineScope,
            AdDataSource.UNKNOWN,
            adView,
            0,
                impressionId,
                MolocoBannerAdapter::class.java,
            "onAdLoaded",
            viewProviderDataHolder?.adData?.also { data ->
                data.adDataType = AdDataType.MRAID
            }
        ))
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        adNetworkView?.let {
            notifyAdLoaded(adNetworkView)
        }
    }

    companion object {
        fun createAdListener(adNetworkParams: AdNetworkParams): AdListener {
            return AdListener(
                AdListenerParams(
                    adNetworkParams.eventBus,
                    adNetworkParams.coroutineScope,
                    AdSdk.MOLOCO,
                    emptyList(),
                    AdFormat.BANNER,
                    adNetworkParams.mediatorExtraData.mediatorSdk,
                    adNetworkParams.mediatorExtraData.adViewClassName,
                    AdListenerOptions(),
                )
            )
        }
    }

}
