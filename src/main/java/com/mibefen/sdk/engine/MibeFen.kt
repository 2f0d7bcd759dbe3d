package com.mibefen.sdk.engine

import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.listeners.AHListener
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The SDK's public entry: `initialize` with the publisher's API key, then hand each ad to `add*` (which wraps
 * the ad's listener and verifies the ad it loads) and take it back with `remove*`.
 */
object MibeFen {
    @Volatile
    private var appContext: Context? = null
    private val initStarted = AtomicBoolean(false)
    private val sessions: MutableMap<Any, AdWatch> = Collections.synchronizedMap(WeakHashMap())

    @JvmStatic
    fun getContext(): Context? = appContext

    @JvmStatic
    fun isInitialized(): Boolean = initStarted.get()

    /** Starts the SDK: the session, then the cached and the fresh remote config, block list and wrapper JS. */
    @JvmStatic
    fun initialize(context: Context, apiKey: String) {
        appContext = context.applicationContext ?: context
        if (!initStarted.compareAndSet(false, true)) return
        p.haeg.mediation.SdkInitializer.start(apiKey)
    }

    @JvmStatic
    fun addBannerView(adSdk: AdSdk, adView: Any, listener: MaxAdViewAdListener?, ahListener: AHListener?): MaxAdViewAdListener {
        val watch = watch(adSdk, adView, AdFormat.BANNER, listener, ahListener)
        return MaxAdViewListenerWrapper(watch, listener)
    }

    @JvmStatic
    fun addInterstitial(adSdk: AdSdk, ad: Any, listener: MaxAdListener?, ahListener: AHListener?): MaxAdListener {
        val watch = watch(adSdk, ad, AdFormat.INTERSTITIAL, listener, ahListener)
        return MaxAdListenerWrapper(watch, listener)
    }

    @JvmStatic
    fun addRewardedAd(adSdk: AdSdk, ad: Any, listener: MaxRewardedAdListener?, ahListener: AHListener?): MaxRewardedAdListener {
        val watch = watch(adSdk, ad, AdFormat.REWARDED, listener, ahListener)
        return MaxRewardedListenerWrapper(watch, listener)
    }

    @JvmStatic
    fun removeBannerView(ad: Any?) = remove(ad)

    @JvmStatic
    fun removeInterstitial(ad: Any?) = remove(ad)

    @JvmStatic
    fun removeRewardedAd(ad: Any?) = remove(ad)

    @JvmStatic
    fun removeRewardedInterstitialAd(ad: Any?) = remove(ad)

    /** Whether the ad is watched (handed to an add call and not removed). */
    @JvmStatic
    fun isWatched(ad: Any?): Boolean = ad != null && sessions.containsKey(ad)

    private fun watch(adSdk: AdSdk, ad: Any, adFormat: AdFormat, listener: Any?, ahListener: AHListener?): AdWatch {
        val watch = AdWatch(adSdk, ad, adFormat, listener, ahListener)
        sessions.put(ad, watch)?.release()
        return watch
    }

    private fun remove(ad: Any?) {
        ad ?: return
        sessions.remove(ad)?.release()
    }

    /** One watched ad: its verification session, started when the ad loads. */
    internal class AdWatch(
        val adSdk: AdSdk,
        ad: Any,
        val adFormat: AdFormat,
        val publisherListener: Any?,
        val ahListener: AHListener?
    ) {
        private val adRef = java.lang.ref.WeakReference(ad)
        private val released = AtomicBoolean(false)
        private var session: p.haeg.mediation.WatchedAdSession? = null

        val ad: Any? get() = adRef.get()

        fun onLoaded(maxAd: MaxAd?) {
            if (released.get()) return
            session?.release()
            session = p.haeg.mediation.WatchedAdSession.start(this.adSdk, ad, adFormat, maxAd, ahListener)
        }

        fun onDisplayed() {
            if (!released.get()) session?.onDisplayed()
        }

        fun onClicked() {
            if (!released.get()) session?.onClicked()
        }

        fun onHidden() {
            session?.onClosed()
        }

        fun release() {
            released.set(true)
            session?.release()
            session = null
        }
    }

    private open class MaxAdListenerWrapper(val watch: AdWatch, val delegate: MaxAdListener?) : MaxAdListener {
        override fun onAdLoaded(ad: MaxAd) {
            watch.onLoaded(ad)
            delegate?.onAdLoaded(ad)
        }

        override fun onAdDisplayed(ad: MaxAd) {
            watch.onDisplayed()
            delegate?.onAdDisplayed(ad)
        }

        override fun onAdHidden(ad: MaxAd) {
            watch.onHidden()
            delegate?.onAdHidden(ad)
        }

        override fun onAdClicked(ad: MaxAd) {
            watch.onClicked()
            delegate?.onAdClicked(ad)
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            delegate?.onAdLoadFailed(adUnitId, error)
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            watch.onHidden()
            delegate?.onAdDisplayFailed(ad, error)
        }
    }

    private class MaxAdViewListenerWrapper(watch: AdWatch, private val viewDelegate: MaxAdViewAdListener?) :
        MaxAdListenerWrapper(watch, viewDelegate), MaxAdViewAdListener {
        override fun onAdLoaded(ad: MaxAd) {
            // A banner shows as soon as it loads (and on each refresh)
            watch.onLoaded(ad)
            watch.onDisplayed()
            viewDelegate?.onAdLoaded(ad)
        }

        override fun onAdExpanded(ad: MaxAd) {
            viewDelegate?.onAdExpanded(ad)
        }

        override fun onAdCollapsed(ad: MaxAd) {
            viewDelegate?.onAdCollapsed(ad)
        }
    }

    private class MaxRewardedListenerWrapper(watch: AdWatch, private val rewardedDelegate: MaxRewardedAdListener?) :
        MaxAdListenerWrapper(watch, rewardedDelegate), MaxRewardedAdListener {
        override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
            rewardedDelegate?.onUserRewarded(ad, reward)
        }
    }
}
