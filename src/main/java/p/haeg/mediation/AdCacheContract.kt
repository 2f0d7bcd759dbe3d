package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/** A cache of one entry per network for the full-screen formats ([AdFormatCache]). */
internal interface AdCacheContract<T : Any> {
    /**
     * Null when the network has no entry of this format.
     */
    fun getAdForNetwork(adFormat: AdFormat, adNetwork: AdSdk): T?
    fun reset()
    /**
     * Whether the format's entries can be read yet.
     */
    fun isReady(adFormat: AdFormat): Boolean
    fun isEligible(adFormat: AdFormat, adNetwork: AdSdk): Boolean

    /** The entries of [adType], built per network. */
    fun buildAdMap(adType: AdFormat): Map<AdSdk, T>
}
