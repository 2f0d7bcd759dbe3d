package p.haeg.mediation

import android.app.Activity
import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import org.json.JSONObject

/**
 * One ad as the verification pipeline sees it: the network's ad object behind a mediator, its view, ids and
 * data for the reports. Implemented per network (BannerAdWrapper, UnityBannerAd, ...); what a network can't
 * tell keeps the default.
 */
interface AdDataHolder2 {
    /** The ad network that rendered the ad. */
    fun getAdSdk(): AdSdk?

    /** The mediator that loaded it. */
    fun getMediatorSdk(): AdSdk? = null

    /**
     * The rendering network by default; a wrapper overrides this where the two differ.
     */
    fun getAdNetworkSdk(): AdSdk? = getAdSdk()

    /**
     * Together with getAdSdk, one of the two members every implementation must give.
     */
    fun getAdUnitId(): String?

    fun getAdUnitName(): String? = null

    fun getPlacementId(): String? = null

    /** The ad's creative id (or the network's key for it) read from the ad object. */
    fun resolveAdId(adObject: Any?): String? = null

    fun getAdId(): String? = null

    /** The ViewGroup the ad's WebView is added to. */
    fun getAdView(): ViewGroup? = null

    fun getBannerSize(): AdFormatData? = null

    fun getMetaDataExtractor(): AdMetaDataExtractor<*>? = null

    fun getAdInfo(): AdMetaDataExtractor<*>? = null

    fun getPlacementType(): AdPlacementType? = null

    /**
     * UNKNOWN rather than null by default.
     */
    fun getAdFormat(): LoadType? = LoadType.UNKNOWN

    fun getAdDataType(): AdDataType? = null

    fun getFallback(): AdLoadState? = null

    fun getHtml(): String? = null

    fun getTag(): String? = null

    fun getVastContent(): String? = null

    fun getNativeContent(): String? = null

    fun getAdContent(adObject: Any?): String? = null

    fun getAdTag(): String? = null

    fun getAdType(): String? = null

    fun getRequestOptions(): JSONObject? = null

    fun getNetworkData(): JSONObject? = null

    fun getExtras(): JSONObject? = null

    fun getExtraInfo(): String? = null

    fun getAdDataSnapshot(): AdDataSnapshot? = null

    /** Arity-tagged (HTML) creative: the tag, not the WebView, carries the creative id. */
    fun isHtmlMode(): Boolean = false

    /** Whether the ad is still valid, so its WebView is checked and blocked. */
    fun isEnabled(): Boolean = true

    /**
     * True by default, so an ad whose network can't tell is treated as ready.
     */
    fun isReady(): Boolean = true

    /**
     * True by default: a wrapper turns verification off only by overriding this.
     */
    fun isVerificationEnabled(): Boolean = true

    /**
     * False by default: a wrapper loads only requests it overrides this for.
     */
    fun canLoad(adRequest: AdRequest): Boolean = false

    fun onTagChanged(tag: String) {}

    fun onAdLoaded(ad: Any?) {}

    fun attachActivity(activity: Activity?) {}

    fun onDetached() {}

    /** Closes a full-screen ad (its network wrapper knows how). */
    fun closeAd() {}

    fun pause() {}

    fun resume() {}

    /**
     * Like the lifecycle members below, this does nothing by default; each wrapper overrides the
     * ones it needs.
     */
    fun clear() {}

    fun releaseAd() {}

    fun reset() {}

    fun release() {}

    fun destroy() {}
}

/** The ad wrapper an AdVerificationAdapter builds in bindAd (same members). */
interface AdNetworkWrapper2 : AdDataHolder2
