package p.haeg.mediation

import com.mibefen.sdk.adapter.AdQualityAdNetworkProtocol
import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason
import com.mibefen.sdk.engine.AdSdk
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The SDK's shared state: the app-wide event bus, the remote config (block list, settings and feature flags,
 * BlockListSettings), the wrapper JS, the advertiser filter and the publisher's custom network protocols.
 */
object AdQualityRegistry {
    /**
     * This is made on first use on the app scope, and every caller shares the one bus.
     */
    private val sharedEventBus: EventBus by lazy { EventBus(AppCoroutines.scope) }
    private val remoteConfig = BlockListSettings()
    private val wrapperJsCache = WrapperJsCache()
    /**
     * The map is concurrent so protocols can be added while others read. Adding one for a network
     * already present replaces it.
     */
    private val protocols = ConcurrentHashMap<AdSdk, AdQualityAdNetworkProtocol>()
    private val initialized = AtomicBoolean(false)

    /**
     * Volatile, so a value set on one thread is seen on others without locking.
     */
    @Volatile
    private var debugEnabled = false

    @Volatile
    private var filter: Filter? = null

    /** The advertisers' creatives the backend filters out (AdvertiserFilterRequest). */
    class Filter(val blockedCreativeIds: Set<String>)

    @JvmStatic
    fun getEventBus(): EventBus = sharedEventBus

    @JvmStatic
    fun getRemoteConfig(): BlockListSettings = remoteConfig

    @JvmStatic
    fun getWrapperJsCache(): WrapperJsCache = wrapperJsCache

    /**
     * This is the live map, not a copy, so later addProtocol calls show through.
     */
    @JvmStatic
    fun getProtocols(): Map<AdSdk, AdQualityAdNetworkProtocol> = protocols

    @JvmStatic
    fun addProtocol(adNetwork: AdSdk, protocol: AdQualityAdNetworkProtocol) {
        protocols[adNetwork] = protocol
    }

    @JvmStatic
    fun isDebugEnabled(): Boolean = debugEnabled

    @JvmStatic
    fun setDebugEnabled(enabled: Boolean) {
        debugEnabled = enabled
    }

    @JvmStatic
    fun isInitialized(): Boolean = initialized.get()

    @JvmStatic
    fun markInitialized() {
        // It is one-way: nothing here sets it back to false.
        initialized.set(true)
    }

    /** Tracking is off before init, and when the block list has been turned off by the backend. */
    @JvmStatic
    fun isTrackingDisabled(): Boolean = !initialized.get() || !remoteConfig.isActive()

    /** Banners stay hidden until their creative is verified when the remote config says so (`hb`). */
    @JvmStatic
    fun isBannerEnabled(): Boolean = remoteConfig.getBoolean("hb", false)

    @JvmStatic
    fun getFilter(): Filter? = filter

    @JvmStatic
    fun setFilter(blockedCreativeIds: Set<String>) {
        // This replaces the whole filter, so ids from an earlier call are dropped.
        filter = Filter(blockedCreativeIds)
    }

    /** How matches of the network's ads are treated (the block list's excluded networks; NORMAL by default). */
    @JvmStatic
    fun forSdk(adSdk: AdSdk?): MatchFilter =
        adSdk?.let { remoteConfig.getExcludedNetworks()[it] } ?: MatchFilter.NORMAL

    /** Why an ad can't be verified now, or null when it can. */
    @JvmStatic
    fun getNotVerifyReason(): DirectMediationAdNotVerifyReason? =
        if (isTrackingDisabled()) DirectMediationAdNotVerifyReason.SDK_NOT_INITIALIZED else null
}
