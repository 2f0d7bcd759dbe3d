package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject

internal class VungleBannerAdapter(adNetworkParams: AdNetworkParams) : BannerAdapterBase(adNetworkParams, createAdapter(adNetworkParams), isMediator = true) {

    companion object AdapterFactory {

        private fun createAdapter(adNetworkParams: AdNetworkParams) =
            AdListener(
                AdParams(
                    adNetworkParams.eventBus,
                    adNetworkParams.scope,
                    AdSdk.VUNGLE,
                    emptyList(),
                    AdFormat.BANNER,
                    adNetworkParams.mediatorExtraData.mediatorSdk,
                    adNetworkParams.mediatorExtraData.adUnitId,
                    TimeProvider()
                )
            )
    }

    init {
        attachAdView(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null)
    }

    private var adResponse: MediatedAdResponse? = null


    override fun getJsonAdData(data: Any): JSONObject? {
        adResponse?.getEventListener()?.let { castAdEventListener ->
            eventDispatcher?.setEventListener(castAdEventListener)
        }
        return when (val adData = adResponse?.getAdData()?.getData()) {
            is JSONObject -> adData as JSONObject
            else -> null
        }
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
    }

    override fun loadMediatedAd(view: Any?, mediatorExtraData: MediatorExtraData?) {
        mediatorExtraData?.let {
            val adContent = getAdListener().getCurrentAdData() as? NativeAdData
            if (adContent != null) {
                runCatchingLog {
                    adResponse = VungleBannerAdWrapper(
                        view,
                        null,
                        getAdListener().getAdParams(),
                        AdFormat.BANNER,
                        adContent,
                        getAdListener().getEventBus()
                    )
                }
            }
        }
    }

    override fun getAdContentData(view: Any?, adContent: String?): Any? = getAdListener().getCurrentAdData()?.getData()

    override fun getNoAdView(view: Any?): Void? = null
}
