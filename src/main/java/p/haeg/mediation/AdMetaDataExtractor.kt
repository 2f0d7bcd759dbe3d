package p.haeg.mediation

import java.lang.ref.WeakReference

/**
 * Interface to extract information about ad network objects.
 */
interface AdMetaDataExtractor<T : Any> {
    /**
     * Held through a WeakReference, so attaching an extractor does not keep the ad view alive.
     */
    fun attachAdView(adView: WeakReference<T>)
    fun getData(): Any?
    fun release()
    /** What identifies the ad to the block list (its creative id). */
    fun getSdkInfo(): AdData2? = null

}
