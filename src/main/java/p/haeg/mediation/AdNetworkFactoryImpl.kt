/*
 * Creates an ad handler: a loader, given a weak reference to the params' ad view, loads ad data,
 * which is stored on the params before they are wrapped.
 */
package p.haeg.mediation

import java.lang.ref.WeakReference

internal class AdNetworkFactoryImpl : AdNetworkFactory2 {

    override fun createAdapter(adNetworkParams: AdNetworkParams): AdNetworkHandler {
        val loader = AdNetworkLoader(adNetworkParams)
        loader.setReference(WeakReference(adNetworkParams.adView))
        val adData = loader.loadAdData()
        adNetworkParams.loader = adData
        return NetworkAdHandler(adNetworkParams)
    }
}
