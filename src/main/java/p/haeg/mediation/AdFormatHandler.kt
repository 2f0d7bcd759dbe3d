package p.haeg.mediation

/**
 * One network's ad of one format inside a mediator: finds the network's own ad object inside the object the
 * mediator handed in ([getAdObject]) and creates the [AdHandler] that verifies it ([createAdHandler]).
 */
abstract class AdFormatHandler {
    abstract val adNetworkParams: AdSessionController

    /** The network's ad object, found inside the mediator's; null when it can't be found. */
    abstract fun getAdObject(): Any?

    abstract fun createAdHandler(): AdHandler?

    /** The ad's view, for formats that have one. */
    open fun getAdView(): Any? = null

    /** The network's ad object, resolved once. */
    val loadedAd: Any? by lazy { runCatching { getAdObject() }.onFailure { ErrorLogger.logException(it) }.getOrNull() }

    /** The handler of the ad, created once the ad object is resolved. */
    val adHandler: AdHandler? by lazy {
        // The session's view is set to the resolved network ad before the handler is made, so a
        // handler built from the session sees that ad. With no ad the view is left as it was.
        loadedAd?.let { adNetworkParams.setAdView(it) }
        // A throwing factory is logged and gives null. lazy caches that null, so creation is never
        // retried; loadedAd is cached the same way.
        runCatching { createAdHandler() }.onFailure { ErrorLogger.logException(it) }.getOrNull()
    }

    /** The format of the ad this handler is for. */
    val adFormat get() = adNetworkParams.mediatorExtraData.adFormat
}
