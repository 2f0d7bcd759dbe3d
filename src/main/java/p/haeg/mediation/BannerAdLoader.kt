package p.haeg.mediation

import android.webkit.WebView
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/** An in-app-bidding (Prebid) banner inside a mediator's banner view: its WebView sits at [config]'s path. */
class BannerAdLoader(adNetworkParams: AdSessionController, private val config: VastConfig) : BannerAdapterBase(
    adNetworkParams,
    AdListener(
        AdNetworkRequestParams(
            adNetworkParams.eventBus,
            adNetworkParams.scope,
            adNetworkParams.mediatorExtraData.adNetworkSdk,
            emptyList(),
            AdFormat.BANNER,
            adNetworkParams.mediatorExtraData.mediatorSdk,
            adNetworkParams.mediatorExtraData.adUnitId,
            AdMetrics()
        )
    ),
    false
) {

    /**
     * Rendering starts in the constructor, from the session's ad view, before any load callback.
     */
    init {
        renderAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null)
    }

    override fun bindAd(ad: Any?, mediatorExtraData: MediatorExtraData?) {
        // The wrapper holds the ad weakly.
        adWrapper = MediatorAdWrapper(WeakReference(ad), getController())
    }

    override fun onAdLoaded(ad: Any?) {
        super.onAdLoaded(ad)
        // Searches asynchronously at the configured path, from the loaded ad or, when it is null,
        // the session's view. When no WebView is found, nothing is attached.
        ReflectionUtils2.findObjectAsync(config.webView, WebView::class.java, ad ?: getController().adView, null) { webView ->
            webView?.let { adVerificationSession.attachView(it) }
        }
    }
}
