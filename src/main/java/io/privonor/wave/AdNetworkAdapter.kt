package io.privonor.wave

/**
 * Base for ad network adapters; an ad is only requested when the network's base class is on the classpath.
 */
abstract class AdNetworkAdapter(private val adNetworkBaseClassName: String) {

    fun requestAd(callback: Callback) {
        // When the class is missing the callback is never invoked, not even onError.
        if (isNetworkAvailable()) {
            doRequestAd(callback)
        }
    }

    private fun isNetworkAvailable(): Boolean {
        return try {
            // One-argument forName also initializes the class, running its static initializers.
            Class.forName(adNetworkBaseClassName)
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    protected abstract fun doRequestAd(callback: Callback)

    open fun isImpressionValid(impressionData: ImpressionData2): Boolean = true

    interface Callback {

        fun onImpression(impressionData: ImpressionData2)
        fun onClose()
        fun onError(error: Exception)
    }
}
