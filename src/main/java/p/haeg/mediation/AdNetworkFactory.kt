package p.haeg.mediation

import java.lang.ref.WeakReference

/**
 * Concrete implementation of [AdNetworkFactory2] that provides a [AdHandler] for a given ad network.
 */
internal class AdNetworkFactory : AdNetworkFactory2 {
    override fun createAdapter(adNetworkParams: AdNetworkParams): AdHandler {
        if (adNetworkParams.loader == null) {
            adNetworkParams.loader = AdNetworkLoader(adNetworkParams).apply { setReference(WeakReference(adNetworkParams.adView)) }
        }
        return NetworkAdHandler(adNetworkParams)
    }
}
