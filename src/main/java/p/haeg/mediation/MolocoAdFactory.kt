/*
 * Builds the handler for a Moloco ad. A shown ad gets a VastAdData loader tied to params.extra;
 * otherwise a MolocoInterstitialData loader gets the Moloco interstitial config, which is null if
 * the registry holds another type. The loader is stored on the params. VAST data gets a VAST
 * handler, and every other data type gets an MRAID handler.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

class MolocoAdFactory : AdNetworkFactory2 {

    override fun createAdapter(adNetworkParams: AdNetworkParams): AdNetworkHandler {
        val loader = if (adNetworkParams.isShown) {
            VastAdData().also {
                it.attachAdView(WeakReference(adNetworkParams.extra))
            }
        } else {
            val config = AdConfigRegistry.getInstance().getConfig(AdSdk.MOLOCO, AdFormat.INTERSTITIAL) as? InterstitialConfig
            MolocoInterstitialData(
                config = config,
                dataSource = AdDataSource.MOLOCO_INTERSTITIAL_DATA
            ).also {
                it.attachAdView(WeakReference(adNetworkParams.adView))
            }
        }
        adNetworkParams.loader = loader
        return when (loader.getDataType()) {
            AdDataType.VAST -> VastAdNetworkHandler(adNetworkParams)
            else -> MraidAdNetworkHandler(adNetworkParams)
        }
    }
}
