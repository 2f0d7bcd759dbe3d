package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.util.Collections
import java.util.WeakHashMap

/**
 * The ads the publisher added ([MibeFen] add*): each full-screen ad (and a MAX banner) gets the [AdapterBase] of
 * its SDK and format, which wraps its listener; [remove] stops watching it.
 */
object FullscreenAdapters {

    /**
     * Weak keys let an ad the publisher no longer holds be collected along with its entry; keys
     * are compared by equals.
     */
    private val adapters: MutableMap<Any, AdapterBase<*>> = Collections.synchronizedMap(WeakHashMap())

    /**
     * Watches the ad of [params]; returns the listener that wraps the publisher's (the ad's SDK calls it), or
     * null when its SDK and format have no adapter of their own (the ad is then only kept, as a [GenericAdapter]).
     */
    @JvmStatic
    fun add(params: MediationParams): Any? {
        val ad = params.adObject ?: return null
        // An ad added again has its old adapter detached first, so its listener is never wrapped
        // twice.
        remove(ad)
        // A failure building the adapter, a missing SDK class included, leaves the ad unwatched,
        // its old adapter already removed.
        val adapter = try {
            create(params)
        } catch (e: Exception) {
            ErrorLogger.logException(e)
            null
        } catch (e: LinkageError) {
            ErrorLogger.logException(e)
            null
        } ?: return null
        adapters[ad] = adapter
        return adapter.getEventListener()
    }

    @JvmStatic
    fun remove(ad: Any?) {
        if (ad == null) return
        adapters.remove(ad)?.detach()
    }

    /** The adapter watching [ad], if any. */
    @JvmStatic
    fun get(ad: Any?): AdapterBase<*>? = ad?.let { adapters[it] }

    /**
     * The SDK and the format must both match; every other pair gets a GenericAdapter.
     */
    private fun create(params: MediationParams): AdapterBase<*>? = when (params.adSdk to params.adFormat) {
        AdSdk.MAX to AdFormat.INTERSTITIAL, AdSdk.MAX to AdFormat.REWARDED -> MaxFullscreenAdapter(params)
        AdSdk.MAX to AdFormat.BANNER -> MaxBannerAdapter(params)
        AdSdk.INMOBI to AdFormat.INTERSTITIAL -> InterstitialWrapper(params)
        AdSdk.INMOBI to AdFormat.REWARDED -> InMobiRewardedAdapter(params)
        AdSdk.MINTEGRAL to AdFormat.INTERSTITIAL -> MintegralInterstitialVideo(params)
        AdSdk.PANGLE to AdFormat.INTERSTITIAL -> PangleInterstitialAdapter(params)
        AdSdk.PREBID to AdFormat.INTERSTITIAL -> PrebidInterstitialAdapter(params)
        AdSdk.FYBER to AdFormat.REWARDED -> FyberRewardedWrapper(params)
        AdSdk.MYTARGET to AdFormat.INTERSTITIAL -> MyTargetAdapter(params)
        else -> GenericAdapter(params)
    }
}
