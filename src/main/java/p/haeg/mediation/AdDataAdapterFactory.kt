/*
 * Builds the ad network handler for an ad. It loads the ad data through an AdNetworkLoader that
 * holds the ad view weakly, and stores the loader on the params. A JSON loader gets a
 * JsonAdHandler; anything else, including a null loader, gets an XmlAdHandler.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.adformat.AdDataType
import java.lang.ref.WeakReference

class AdDataAdapterFactory : AdNetworkFactory2 {

    override fun createAdapter(adNetworkParams: AdNetworkParams): AdNetworkHandler {
        val loader = AdNetworkLoader(adNetworkParams).apply {
            setReference(WeakReference(adNetworkParams.adView))
        }.load()
        adNetworkParams.loader = loader
        return if (loader?.type == AdDataType.JSON) {
            JsonAdHandler(adNetworkParams)
        } else {
            XmlAdHandler(adNetworkParams)
        }
    }
}
