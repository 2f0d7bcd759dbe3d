/*
 * Tracks a HyBid banner. It builds an AdListener from the network params and binds a weak
 * reference to the view. Once the ad loads, it searches the HyBidAdView for its WebView
 * asynchronously, hands the found view to the verification session's attachView, and marks the ad
 * data as MRAID. Rendering starts in init, as soon as the object is built.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.adformat.AdDataType
import android.webkit.WebView
import net.pubnative.lite.sdk.views.HyBidAdView
import java.lang.ref.WeakReference

internal class HyBidBannerAdNetwork(
    adNetworkParams: AdNetworkParams,
    config: VerveConfig?
) : BannerAdapterBase(adNetworkParams, createAdapter(adNetworkParams), true) {

    /**
     * Supplies the refresh rate passed to the WebView search, which falls back to 2 when the
     * config is null.
     */
    val config: VerveConfig? = config

    init {
        renderAd(
            adNetworkParams.adView,
            adNetworkParams.mediatorExtraData,
            null
        )
    }

    override fun bindAd(adView: Any?, mediatorExtraData: MediatorExtraData?) {

        // A missing view or missing mediator data leaves any earlier wrapper in place.
        if (adView == null || mediatorExtraData == null) return

        // The view is held weakly so the wrapper does not keep the banner alive.
        adWrapper = MediatorAdWrapper(
            adViewRef = WeakReference(adView),
            adNetworkParams = getController()
        )
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        // The result is not used; the cast below decides whether to go on
        isClassAvailable("net.pubnative.lite.sdk.views.HyBidAdView")
        // Loads whose view is not a HyBidAdView stop here, after the base handling.
        val adView = getController().adView as? HyBidAdView ?: return
        HyBidBannerAdNetwork::class.java.also {
            ReflectionUtils2.findObjectAsync(
                    AdDataSource.VERVE_BANNER_WEBVIEW,
                    WebView::class.java,
                    adView,
                    config?.refreshRate ?: 2,
                    adVerificationSession::attachView
            )
            // Nothing is marked when the renderer or its ad data is null.
            renderer?.adData.apply {
                        this?.setAdDataType(AdDataType.MRAID)
            }
        }
    }

    companion object {
        /**
         * Builds the listener with an empty string list and fresh metrics and takes the rest from
         * the mediator extra data. It sits in the companion because the superclass constructor
         * needs it before the instance exists.
         */
        fun createAdapter(adNetworkParams: AdNetworkParams): AdListener {
            return AdListener(
                AdNetworkRequestParams(
                    adNetworkParams.eventBus,
                    adNetworkParams.scope,
                    adNetworkParams.mediatorExtraData.adNetworkSdk,
                    emptyList<String>(),
                    adNetworkParams.mediatorExtraData.adFormat,
                    adNetworkParams.mediatorExtraData.mediatorSdk,
                    adNetworkParams.mediatorExtraData.adUnitId,
                    AdMetrics()
                )
            )
        }
    }
}
