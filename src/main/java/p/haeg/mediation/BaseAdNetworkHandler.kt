package p.haeg.mediation

import android.os.Bundle
import com.applovin.mediation.MaxAd
import com.mibefen.sdk.engine.adformat.AdDataType
import java.lang.ref.WeakReference

/**
 * Base of the handlers of prebid ads inside a mediator: once the ad loads, reads the prebid response id the
 * mediator's adapter left in the ad and takes the prebid bid it names (from the in-app bidding objects) as
 * the ad's bid response.
 */
abstract class BaseAdNetworkHandler(protected val adNetworkParams: AdSessionController) : AdHandler {

    /**
     * Stays UNKNOWN until applyExtra finds a prebid bid for the ad.
     */
    private var adDataType: AdDataType = AdDataType.UNKNOWN

    abstract fun attachPrebidExtras(adView: WeakReference<Any>)

    fun getAdDataType(): AdDataType = adDataType

    /** The value MAX's adapter stored under [key] in the ad. */
    fun extractMaxExtra(ad: Any, key: String): String? =
        if (ClassUtils.isClassAvailable("com.applovin.mediation.MaxAd")) (ad as? MaxAd)?.getAdValue(key) else null

    /** The value under [key] in a Bundle of the ad's extras. */
    fun extractExtra(ad: Any, key: String): String? =
        (ReflectionUtils2.walk(ad, EXTRAS_MAX_DEPTH) { _, value -> value is Bundle && value.containsKey(key) }
            ?.value() as? Bundle)?.get(key)?.toString()

    fun applyExtra(adView: WeakReference<Any>, responseId: String) {
        // With no bidding objects or no bid under this response id, the session is left as it was.
        val bid = adNetworkParams.bidding?.getPrebidObject(adNetworkParams.mediatorExtraData.adFormat, responseId) ?: return
        adNetworkParams.hasBidResponse = true
        adNetworkParams.bidResponse = bid
        // A bid whose text holds a VAST tag counts as VAST. Any other bid, even empty text, counts
        // as MRAID.
        adDataType = if (bid.toString().contains("<VAST")) AdDataType.VAST else AdDataType.MRAID
        // The view is set only if the ad has not been collected by now.
        adView.get()?.let { adNetworkParams.setAdView(it) }
    }

    override fun onAdLoaded(ad: Any?) {
        // A null ad is skipped, and the subclass gets the ad only through a weak reference.
        ad?.let { attachPrebidExtras(WeakReference(it)) }
    }

    override fun onAdDisplayed(ad: Any?) = Unit

    override fun onAdClicked() = Unit

    override fun onAdClosed() = Unit

    override fun onStop() = Unit

    private companion object {
        const val EXTRAS_MAX_DEPTH = 3
    }
}
