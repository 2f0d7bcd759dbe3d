package p.haeg.mediation

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.mibefen.sdk.engine.AdSdk

/**
 * Watches a MAX banner or MREC (a MaxAdView): the publisher sets [getEventListener] on the view in place of its
 * own listener. Each load (and each refresh) of the view opens the session of the network that won, resolved
 * through [AdLoaderRegistry]; a banner shows as it loads. Every callback goes on to the publisher's listener.
 */
class MaxBannerAdapter(params: MediationParams) : AdapterBase<Any>(params) {

    private val publisherListener: MaxAdViewAdListener? = params.listener as? MaxAdViewAdListener

    private val listener = object : MaxAdViewAdListener {
        override fun onAdLoaded(ad: MaxAd) {
            try {
                // Runs on every load of the view, refreshes included, before the new ad is
                // described.
                resetAdState()
                creativeId = ad.creativeId
                val extraData = buildAdInfo(adRef.get(), ad.creativeId, ad)
                val result = AdLoaderRegistry.resolve(createSessionController(adRef.get(), extraData, MaxAdUtils.getNetworkName(ad)))
                // A blocked ad gets no handler here, so its load, show and clicks are not reported
                // to one.
                if (!isAdBlocked(result, params.adFormat)) {
                    adHandler = result?.adHandler
                    adHandler?.onAdLoaded(result?.loadedAd)
                    // A banner counts as shown as soon as it loads; MAX's onAdDisplayed is only
                    // passed on.
                    adContext.onAdShown()
                    // adRef.get() is the banner view itself.
                    adHandler?.onAdDisplayed(adRef.get())
                }
            } catch (e: Exception) {
                // Errors are logged, never thrown back into MAX.
                ErrorLogger.logException(e)
            }
            // Reached even after a block or an error, so the publisher always hears the load.
            publisherListener?.onAdLoaded(ad)
        }

        override fun onAdDisplayed(ad: MaxAd) {
            // Display was handled at load time, so here it is only forwarded.
            publisherListener?.onAdDisplayed(ad)
        }

        override fun onAdHidden(ad: MaxAd) {
            publisherListener?.onAdHidden(ad)
        }

        override fun onAdClicked(ad: MaxAd) {
            adHandler?.onAdClicked()
            publisherListener?.onAdClicked(ad)
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            publisherListener?.onAdLoadFailed(adUnitId, error)
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            publisherListener?.onAdDisplayFailed(ad, error)
        }

        override fun onAdExpanded(ad: MaxAd) {
            publisherListener?.onAdExpanded(ad)
        }

        override fun onAdCollapsed(ad: MaxAd) {
            publisherListener?.onAdCollapsed(ad)
        }
    }

    /** The publisher hands its listener in; the wrapper goes back to be set on the view. */
    override fun initListener() {}

    override fun attachListener() {}

    override fun getEventListener(): Any = listener

    /** The banner view, served by the network of [extra] (a MaxAd): mediator MAX. */
    override fun buildAdInfo(ad: Any?, creativeId: String?, extra: Any?): MediatorExtraData {
        val maxAd = extra as? MaxAd
        // networkOf of a null MaxAd is APPLOVIN; the MaxAd's unit id takes precedence over the one
        // handed in.
        return MediatorExtraData(MaxFullscreenAdapter.networkOf(maxAd?.networkName), ad, params.adFormat, maxAd?.adUnitId ?: params.adUnitId).also {
            it.mediatorSdk = AdSdk.MAX
            it.creativeId = creativeId
            it.adNetworkUnitId = maxAd?.networkPlacement
        }
    }
}
