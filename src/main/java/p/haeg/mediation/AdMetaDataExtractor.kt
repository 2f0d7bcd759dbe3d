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
    /** What identifies the ad to the block list (its creative id). */
    fun getAdIdentifier(): AdData2? = null

}
