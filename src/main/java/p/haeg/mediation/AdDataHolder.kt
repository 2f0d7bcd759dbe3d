package p.haeg.mediation

import com.mibefen.sdk.engine.adformat.AdDataType
import java.lang.ref.WeakReference

/**
 * Extracts one ad's creative from the network's ad object ([attachAdView]): its data (JSON, VAST or HTML),
 * markup, creative id and kind. The session keeps it as its [AdSessionController.loader]; the verifying
 * handler reads the markup and the VAST from it.
 */
abstract class AdDataHolder<T : Any> : AdMetaDataExtractor<T> {

    /** Extracts the ad's data again, e.g. once its config changed. */
    open fun reload() {}

    /**
     * Null or empty means no creative id, and getSdkInfo() then gives null.
     */
    open fun getCreativeId(): String? = null

    /**
     * UNKNOWN unless a subclass knows its data's kind.
     */
    open fun getDataType(): AdDataType = AdDataType.UNKNOWN

    /** How the creative renders (plain, video, HTML). */
    open fun getCreativeType(): LoadType = LoadType.UNKNOWN

    open fun getNativeAdType(): AdPlacementType? = null

    /**
     * The ad's tag as its page last reported it (a banner's refresh changes it); not `tag`: its getTag() would clash
     * with AdDataHolder2's in a holder that is also the ad's wrapper (NativeAdWrapper).
     */
    var markupTag: String? = null

    /** The ad's HTML markup, where it has one: else its tag. */
    open fun getMarkup(): String? = markupTag

    /** The ad's VAST XML, where it has one. */
    open fun getVastMarkup(): String? = null

    /** When the ad's data was loaded and how long it holds; null when it does not expire. */
    open fun getLoadState(): AdLoadState? = null

    /** The mediator's own object of the ad, when the ad is still behind it (its data comes later). */
    open fun getMediationBridge(): AdBridge? = null

    /** Drops the extracted data. */
    open fun clear() {}

    /** Called once the holder is released, before its data is dropped. */
    open fun onDetach() {}

    /**
     * An empty creative id counts as none, so nothing is matched against the block list for it.
     */
    override fun getSdkInfo(): AdData2? = getCreativeId()?.takeIf { it.isNotEmpty() }?.let { AdData2(creativeId = it) }

    override fun release() {
        // onDetach runs before clear(), so a subclass still sees its data there.
        onDetach()
        clear()
    }
}

/**
 * Other names for the same class, usable wherever AdDataHolder is.
 */
typealias AdContentBase<T> = AdDataHolder<T>
typealias DataHolder<T> = AdDataHolder<T>
