package p.haeg.mediation

import org.json.JSONObject

/**
 * A banner's verification handler: the network subclass builds the ad wrapper (bindAd), tells how to reach the
 * ad's data (getAdObject) and its JSON (extractJsonData); the WebView itself is caught by the session's
 * AdWebViewController once the wrapper is bound.
 */
abstract class BannerAdapterBase(
    adNetworkParams: AdSessionController,
    val adListenerRequest: AdListener?,
    shouldLoadView: Boolean
) : AdVerificationAdapter(adNetworkParams, adListenerRequest, shouldLoadView) {

    /** Reports a banner's MRAID expand (its page's expand/resize entries) with the ad's params. */
    private val expandTracker: AdActionBase? =
        ExpandableBannerController(adNetworkParams.scope, adFormat).apply { eventBus = adNetworkParams.eventBus }.create {}

    /** The ad's JSON data (creative metadata) for its report, if the network gives one. */
    open fun extractJsonData(adData: Any): JSONObject? = null

    /** The network's ad data for the ad view, once loaded. */
    open fun getAdObject(adView: Any?, adContent: String?): Any? = null

    /** What the view shows once the ad is cleared (none by default). */
    open fun clearView(view: Any?): Any? = null

    /** Re-reads the network's config when the banner refreshes. */
    open fun reload() {}

    /**
     * The base load runs first. JSON is then tracked only when the network gives both the ad data
     * and its JSON.
     */
    override fun onAdLoaded(ad: Any?) {
        super.onAdLoaded(ad)
        val data = getAdObject(ad, null) ?: return
        extractJsonData(data)?.let { json -> renderer?.trackEvent(ad, json) }
    }

    override fun release() {
        // The expand tracker stops before the base release.
        expandTracker?.stop()
        super.release()
    }
}
