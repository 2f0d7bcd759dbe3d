package p.haeg.mediation

import java.lang.ref.WeakReference

/**
 * Interface to extract information about ad network objects.
 */
interface AdMetaDataExtractor<T : Any> {
    fun attachAdView(adView: WeakReference<T>)
    fun getData(): Any?
    fun release()
    fun getSdkInfo(): AdData? = null
    /** The ad's creative id, as the block list knows creatives. */
    fun getAdIdentifier(): String? = null

}
