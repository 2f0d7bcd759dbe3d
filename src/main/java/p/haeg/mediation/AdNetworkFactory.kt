package p.haeg.mediation

/**
 * Concrete implementation of [AdNetworkFactory2] that provides a [AdHandler] for a given ad network.
 */
internal class AdNetworkFactory : AdNetworkFactory2 {
    /**
     * Every call builds a new NetworkAdHandler from the given params; nothing is cached.
     */
    override fun createAdapter(adNetworkParams: AdNetworkParams): AdHandler {
        return NetworkAdHandler(adNetworkParams)
    }
}
