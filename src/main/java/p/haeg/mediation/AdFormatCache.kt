/*
 * Keeps one map of per-network entries for the interstitial format and one for rewarded, each
 * built through buildAdMap, and answers lookups and readiness by format. Construction and reset()
 * both clear the maps and ready flags, then rebuild both maps, in that order. The ready flags are
 * never set true here; only the public AtomicBoolean getters give callers a way to set them.
 * Eligibility runs four abstract checks that subclasses supply, and a network passes only if all
 * four pass.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Base cache of per-network entries for the interstitial and rewarded ad formats.
 */
internal abstract class AdFormatCache<T : Any> : AdCacheContract<T> {

    private var interstitialMap: Map<AdSdk, T>? = null
    private var rewardedMap: Map<AdSdk, T>? = null

    private var interstitialReady = AtomicBoolean(false)
    private var rewardedReady = AtomicBoolean(false)

    /**
     * Clearing first means a rebuild always starts from null maps and false flags, the same state
     * that reset() produces.
     */
    init {
        resetCache()
        loadAdMaps()
    }

    // ========== DEFAULT BEHAVIOR ==========

    protected fun getNetworksFor(adFormat: AdFormat): List<AdSdk> =
        if (adFormat == AdFormat.INTERSTITIAL) getInterstitialNetworks() else getRewardedNetworks()

    /**
     * Gives null for formats other than the two cached ones, for a map that is still null, or for
     * a network with no entry.
     */
    override fun getAdForNetwork(adFormat: AdFormat, adNetwork: AdSdk): T? =
        when (adFormat) {
            AdFormat.INTERSTITIAL -> interstitialMap?.get(adNetwork)
            AdFormat.REWARDED -> rewardedMap?.get(adNetwork)
            else -> null
        }

    override fun reset() {
        resetCache()
        loadAdMaps()
    }

    /**
     * Any other format counts as not ready.
     */
    override fun isReady(adFormat: AdFormat): Boolean =
        when (adFormat) {
            AdFormat.INTERSTITIAL -> interstitialReady.get()
            AdFormat.REWARDED -> rewardedReady.get()
            else -> false
        }

    // ========== ELIGIBILITY ==========

    override fun isEligible(
        adFormat: AdFormat,
        adNetwork: AdSdk,
    ): Boolean {
        // The checks run in this order and the first failure returns false, so later checks are
        // skipped once an earlier one rejects.
        if (isFormatCapped(adFormat)) {
            return false
        }

        if (!isFormatAvailable(adFormat)) {
            return false
        }

        if (!isNetworkAllowed(adFormat, adNetwork)) {
            return false
        }

        if (!hasNetworkCapacity(adFormat, adNetwork)) {
            return false
        }

        return true
    }

    // ========== EXTEND ==========

    protected abstract fun isFormatCapped(adFormat: AdFormat): Boolean

    protected abstract fun isNetworkAllowed(
        adFormat: AdFormat,
        adNetwork: AdSdk,
    ): Boolean

    protected abstract fun hasNetworkCapacity(
        adFormat: AdFormat,
        adNetwork: AdSdk,
    ): Boolean

    protected abstract fun isFormatAvailable(adFormat: AdFormat): Boolean

    // ========== PROTECTED ==========

    protected fun getInterstitialNetworks(): List<AdSdk> = getDefaultNetworks()

    protected fun getRewardedNetworks(): List<AdSdk> = getDefaultNetworks()

    protected fun getInterstitialMap(): Map<AdSdk, T>? = interstitialMap

    protected fun getRewardedMap(): Map<AdSdk, T>? = rewardedMap

    fun getInterstitialReady(): AtomicBoolean = interstitialReady

    fun getRewardedReady(): AtomicBoolean = rewardedReady

    /**
     * Returns a fresh list of 19 networks, used for both interstitial and rewarded.
     */
    protected fun getDefaultNetworks(): List<AdSdk> =
        listOf(
            AdSdk.ADCOLONY,
            AdSdk.ADMOB,
            AdSdk.APPLOVIN,
            AdSdk.BID_MACHINE,
            AdSdk.BIGO_ADS,
            AdSdk.CHARTBOOST,
            AdSdk.FACEBOOK,
            AdSdk.FYBER,
            AdSdk.GAM,
            AdSdk.INMOBI,
            AdSdk.IRONSOURCE,
            AdSdk.MINTEGRAL,
            AdSdk.MOLOCO,
            AdSdk.MYTARGET,
            AdSdk.PANGLE,
            AdSdk.PREBID,
            AdSdk.UNITY,
            AdSdk.VUNGLE,
            AdSdk.YANDEX,
        )

    /**
     * The maps are nulled before rebuilding, so a lookup made between this call and loadAdMaps
     * returns null.
     */
    private fun resetCache() {
        interstitialMap = null
        rewardedMap = null
        interstitialReady.set(false)
        rewardedReady.set(false)
    }

    /**
     * Interstitial is built before rewarded.
     */
    private fun loadAdMaps() {
        interstitialMap = buildAdMap(adType = AdFormat.INTERSTITIAL)
        rewardedMap = buildAdMap(adType = AdFormat.REWARDED)
    }
}
