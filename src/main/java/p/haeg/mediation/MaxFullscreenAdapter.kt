package p.haeg.mediation

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.mibefen.sdk.engine.AdSdk

/**
 * Watches a MAX interstitial or rewarded ad: the publisher sets [getEventListener] on the ad in place of its
 * own listener. On load the ad of the network that won (the MaxAd's network) is described and resolved through
 * [AdLoaderRegistry]; its handler then hears the ad's display, clicks and close. Every callback goes on to the
 * publisher's listener.
 */
class MaxFullscreenAdapter(params: MediationParams) : AdapterBase<Any>(params) {

    private val publisherListener: MaxAdListener? = params.listener as? MaxAdListener

    private val listener = object : MaxRewardedAdListener {
        override fun onAdLoaded(ad: MaxAd) {
            try {
                // A reloaded ad starts over from a fresh state before it is described.
                resetAdState()
                creativeId = ad.creativeId
                val extraData = buildAdInfo(adRef.get(), ad.creativeId, ad)
                val result = AdLoaderRegistry.resolve(createSessionController(adRef.get(), extraData, MaxAdUtils.getNetworkName(ad)))
                // A blocked ad gets no handler, so its display, clicks and close reach only the
                // publisher.
                if (!isAdBlocked(result, params.adFormat)) {
                    adHandler = result?.adHandler
                    adHandler?.onAdLoaded(result?.loadedAd)
                }
            } catch (e: Exception) {
                ErrorLogger.logException(e)
            }
            // Reached even after a block or an error, so the publisher always hears the load.
            publisherListener?.onAdLoaded(ad)
        }

        override fun onAdDisplayed(ad: MaxAd) {
            // Unlike a banner, a full-screen ad counts as shown only when MAX displays it.
            adContext.onAdShown()
            // No view is passed, since the full-screen ad has none here.
            adHandler?.onAdDisplayed(null)
            publisherListener?.onAdDisplayed(ad)
        }

        override fun onAdHidden(ad: MaxAd) {
            // Close is reported before the handler is stopped.
            adHandler?.onAdClosed()
            adHandler?.onStop()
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

        // Only a publisher listener that is a MaxRewardedAdListener hears the reward; for any
        // other listener it is dropped.
        override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
            (publisherListener as? MaxRewardedAdListener)?.onUserRewarded(ad, reward)
        }
    }

    /** The publisher hands its listener in; the wrapper goes back to be set on the ad. */
    override fun initListener() {}

    override fun attachListener() {}

    override fun getEventListener(): Any = listener

    /** The MAX ad, served by the network of [extra] (a MaxAd): mediator MAX, network by its name. */
    override fun buildAdInfo(ad: Any?, creativeId: String?, extra: Any?): MediatorExtraData {
        val maxAd = extra as? MaxAd
        return MediatorExtraData(networkOf(maxAd?.networkName), ad, params.adFormat, maxAd?.adUnitId ?: params.adUnitId).also {
            it.mediatorSdk = AdSdk.MAX
            it.creativeId = creativeId
            it.adNetworkUnitId = maxAd?.networkPlacement
        }
    }

    /**
     * Shared with MaxBannerAdapter, so both formats map network names the same way.
     */
    companion object {
        /** The AdSdk of a MAX network name ("AppLovin", "Google AdMob", "InMobi"...); MAX's own exchange is APPLOVIN. */
        internal fun networkOf(networkName: String?): AdSdk {
            // Example: "Google_AdMob" becomes "googleadmob"; a null name means MAX's own exchange.
            val name = networkName?.lowercase()?.replace(" ", "")?.replace("_", "") ?: return AdSdk.APPLOVIN
            // The first AdSdk in enum order whose name, lowercased without underscores, is inside
            // the name wins; NONE and MAX are never chosen.
            return AdSdk.values().firstOrNull { sdk ->
                sdk != AdSdk.NONE && sdk != AdSdk.MAX && name.contains(sdk.name.lowercase().replace("_", ""))
            } ?: when {
                // Names that hold no AdSdk name; anything else unknown falls to APPLOVIN.
                name.contains("google") -> AdSdk.ADMOB
                name.contains("meta") -> AdSdk.FACEBOOK
                name.contains("bytedance") -> AdSdk.PANGLE
                name.contains("dtexchange") -> AdSdk.FYBER
                name.contains("liftoff") -> AdSdk.VUNGLE
                else -> AdSdk.APPLOVIN
            }
        }
    }
}
