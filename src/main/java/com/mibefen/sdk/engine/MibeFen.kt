package com.mibefen.sdk.engine

import android.content.Context
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxRewardedAdListener
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding
import com.mibefen.sdk.engine.listeners.AHListener
import p.haeg.mediation.FullscreenAdapters
import p.haeg.mediation.MediationParams
import p.haeg.mediation.SdkInitializer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The SDK's public entry: [initialize] with the publisher's API key, then hand each ad to `add*` — it gets the
 * adapter of its SDK and format, which wraps the ad's listener and verifies each ad it loads (the returned
 * listener is the one to set on the ad) — and take it back with `remove*`.
 */
object MibeFen {
    /**
     * Written by initialize and read by getContext, possibly on another thread.
     */
    @Volatile
    private var appContext: Context? = null
    private val initStarted = AtomicBoolean(false)

    @JvmStatic
    fun getContext(): Context? = appContext

    /**
     * True once initialize has been called, not once startup has finished.
     */
    @JvmStatic
    fun isInitialized(): Boolean = initStarted.get()

    /** Starts the SDK: the session, then the stored and the fresh remote config, block list and wrapper JS. */
    @JvmStatic
    fun initialize(context: Context, apiKey: String) {
        // Runs before the compareAndSet, so every call replaces the stored context. Falls back to
        // the given context when it has no application context.
        appContext = context.applicationContext ?: context
        // Only the first call starts the SDK. Later calls, even with another API key, stop here.
        if (!initStarted.compareAndSet(false, true)) return
        SdkInitializer.start(apiKey)
    }

    /**
     * Watches a banner or MREC view; MAX: the listener to set on the MaxAdView. [inAppBidding]: the publisher's
     * bids (Amazon, Prebid) the ad may win through, so that such an ad is verified with its bid.
     */
    @JvmStatic
    @JvmOverloads
    fun addBannerView(adSdk: AdSdk, adView: Any, listener: MaxAdViewAdListener?, ahListener: AHListener?, inAppBidding: InAppBidding? = null): MaxAdViewAdListener? =
        add(adSdk, adView, AdFormat.BANNER, listener, ahListener, inAppBidding) as? MaxAdViewAdListener ?: listener

    /**
     * When the adapter returns no listener of the MAX type, the publisher's own listener comes
     * back. That way there is always one to set on the ad.
     */
    @JvmStatic
    @JvmOverloads
    fun addInterstitial(adSdk: AdSdk, ad: Any, listener: MaxAdListener?, ahListener: AHListener?, inAppBidding: InAppBidding? = null): MaxAdListener? =
        add(adSdk, ad, AdFormat.INTERSTITIAL, listener, ahListener, inAppBidding) as? MaxAdListener ?: listener

    @JvmStatic
    @JvmOverloads
    fun addRewardedAd(adSdk: AdSdk, ad: Any, listener: MaxRewardedAdListener?, ahListener: AHListener?, inAppBidding: InAppBidding? = null): MaxRewardedAdListener? =
        add(adSdk, ad, AdFormat.REWARDED, listener, ahListener, inAppBidding) as? MaxRewardedAdListener ?: listener

    /**
     * Watches a full-screen ad of a network whose adapter finds the ad's listener on the ad itself
     * (InMobi, Mintegral, Fyber...); returns the adapter's wrapping listener when the SDK takes one at load.
     */
    @JvmStatic
    fun addInterstitial(adSdk: AdSdk, ad: Any, ahListener: AHListener?): Any? =
        add(adSdk, ad, AdFormat.INTERSTITIAL, null, ahListener)

    /**
     * These overloads return the adapter's result unchanged, which may be null.
     */
    @JvmStatic
    fun addRewardedAd(adSdk: AdSdk, ad: Any, ahListener: AHListener?): Any? =
        add(adSdk, ad, AdFormat.REWARDED, null, ahListener)

    /**
     * All four removes call the same FullscreenAdapters.remove whatever the format; the ad object
     * alone identifies the entry.
     */
    @JvmStatic
    fun removeBannerView(ad: Any?) = FullscreenAdapters.remove(ad)

    @JvmStatic
    fun removeInterstitial(ad: Any?) = FullscreenAdapters.remove(ad)

    @JvmStatic
    fun removeRewardedAd(ad: Any?) = FullscreenAdapters.remove(ad)

    @JvmStatic
    fun removeRewardedInterstitialAd(ad: Any?) = FullscreenAdapters.remove(ad)

    /**
     * The fifth MediationParams argument is always null from this entry point.
     */
    private fun add(adSdk: AdSdk, ad: Any, adFormat: AdFormat, listener: Any?, ahListener: AHListener?, inAppBidding: InAppBidding? = null): Any? =
        FullscreenAdapters.add(MediationParams(adSdk, ad, adFormat, listener, null, ahListener, inAppBidding = inAppBidding))
}
