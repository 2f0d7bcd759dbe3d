package p.haeg.mediation

/** Creates the [AdHandler] of one network's ad, usually picked by the ad's data type. */
fun interface AdNetworkFactory2 {
    /**
     * May return null when the session's ad is not of a type the factory handles.
     */
    fun createAdapter(adNetworkParams: AdSessionController): AdHandler?
}
