/*
 * Ties a Moloco banner into the shared banner adapter base. The ad listener is built from the same
 * network params that the adapter gets, and rendering begins during construction. Once the base
 * class reports a load, the adapter looks for a WebView inside the ad view to attach to the
 * verification session, and marks the renderer's ad data as MRAID.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import android.webkit.WebView
import java.lang.ref.WeakReference

class MolocoBannerAdapter(adNetworkParams: AdNetworkParams) : BannerAdapterBase(
    adNetworkParams, createAdListener(adNetworkParams), false
) {

    init {
        // Rendering starts inside the constructor, using the view and extra data carried by the
        // params.
        renderAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null)
    }

    override fun bindAd(adView: Any?, data: MediatorExtraData?) {
        // The wrapper is built only when the view, the data and the controller's loader all exist;
        // otherwise adWrapper keeps whatever value it had.
        if (adView != null && data != null) {
            val loader = getController().loader
            if (loader != null) {
                adWrapper = MediatorAdWrapper(WeakReference(adView), getController())
            }
        }
    }

    private fun notifyAdLoaded(adView: Any) {
        // The search runs asynchronously, and a null result is ignored, so a view with no WebView
        // is never attached.
        ReflectionUtils2.findObjectAsync(
            AdDataSource.UNKNOWN,
            WebView::class.java,
            adView,
            null,
        ) { webView -> webView?.let { adVerificationSession.attachView(it) } }
            // This is a separate statement, so the MRAID type is set at once rather than after the
            // WebView search finishes.
            renderer?.adData?.also { data ->
                data.setAdDataType(AdDataType.MRAID)
            }
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        // The base class handles the load first; the extra work runs only when a view was
        // supplied.
        super.onAdLoaded(adNetworkView)
        adNetworkView?.let {
            notifyAdLoaded(adNetworkView)
        }
    }

    companion object {
        /**
         * It lives in the companion because it must run in the superclass constructor call, before
         * the instance exists.
         */
        fun createAdListener(adNetworkParams: AdNetworkParams): AdListener {
            return AdListener(
                AdNetworkRequestParams(
                    adNetworkParams.eventBus,
                    adNetworkParams.scope,
                    AdSdk.MOLOCO,
                    emptyList(),
                    AdFormat.BANNER,
                    adNetworkParams.mediatorExtraData.mediatorSdk,
                    adNetworkParams.mediatorExtraData.adViewClassName,
                    AdMetrics(),
                )
            )
        }
    }

}
