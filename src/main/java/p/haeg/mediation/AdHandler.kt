package p.haeg.mediation

/**
 * Verifies one loaded ad of a network through its life: the adapter that wraps the network's listener hands
 * each callback on to it.
 */
interface AdHandler {
    fun onAdLoaded(ad: Any?)
    fun onAdDisplayed(ad: Any?)
    fun onAdClicked()
    fun onAdClosed()
    fun onStop()
}

/**
 * This is the same type under a second name, and the two can be used interchangeably.
 */
typealias AdNetworkHandler = AdHandler
