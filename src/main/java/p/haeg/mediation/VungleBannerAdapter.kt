/*
 * Wraps a VUNGLE banner for analysis. The constructor builds an AdListener for the banner and
 * calls renderAd with the ad view. bindAd wraps the controller's loaded NativeAdData in a
 * VungleBannerAdWrapper, and extractJsonData reads the ad's metadata through that wrapper. While
 * adResponse is null, no JSON is extracted.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject

internal class VungleBannerAdapter(adNetworkParams: AdNetworkParams) : BannerAdapterBase(adNetworkParams, createAdapter(adNetworkParams), shouldLoadView = true) {

    companion object AdapterFactory {

        /**
         * Builds request parameters from the event bus, scope, mediator and unit ID of the given
         * params, plus an empty list and fresh AdMetrics; it sits in the companion so it can be
         * called in the superclass constructor argument before the instance exists.
         */
        private fun createAdapter(adNetworkParams: AdNetworkParams) =
            AdListener(
                AdNetworkRequestParams(
                    adNetworkParams.eventBus,
                    adNetworkParams.scope,
                    AdSdk.VUNGLE,
                    emptyList(),
                    AdFormat.BANNER,
                    adNetworkParams.mediatorExtraData.mediatorSdk,
                    adNetworkParams.mediatorExtraData.adUnitId,
                    AdMetrics()
                )
            )
    }

    init {
        renderAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null)
    }

    private var adResponse: VungleBannerAdWrapper? = null


    override fun extractJsonData(adData: Any): JSONObject? {
        // Before the data is read, the wrapper's placement-type value is handed to the renderer as
        // its event listener when both exist.
        adResponse?.getPlacementType()?.let { castAdEventListener ->
            renderer?.setEventListener(castAdEventListener)
        }
        // Only a JSONObject from the metadata extractor is returned; any other type, or a missing
        // wrapper, gives null.
        return when (val adData = adResponse?.getMetaDataExtractor()?.getData()) {
            is JSONObject -> adData as JSONObject
            else -> null
        }
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
    }

    /**
     * Does nothing without mediator data or when the controller's loader is not a NativeAdData.
     */
    override fun bindAd(view: Any?, mediatorExtraData: MediatorExtraData?) {
        mediatorExtraData?.let {
            val adContent = getController().loader as? NativeAdData
            if (adContent != null) {
                runCatchingLog {
                    // The same wrapper is stored both in adResponse and in the inherited
                    // adWrapper.
                    adResponse = VungleBannerAdWrapper(
                        view,
                        null,
                        getAdListener().requestParams,
                        AdFormat.BANNER,
                        adContent,
                        getAdListener().getEventBus()
                    ).also { adWrapper = it }
                }
            }
        }
    }

    /**
     * Returns whatever data the controller's loader holds; both arguments are ignored.
     */
    override fun getAdObject(adView: Any?, adContent: String?): Any? = getController().loader?.getData()

    override fun clearView(view: Any?): Void? = null
}
