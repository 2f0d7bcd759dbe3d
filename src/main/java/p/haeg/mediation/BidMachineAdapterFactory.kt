/*
 * Builds the BidMachine rewarded-ad handler. With no BidMachine rewarded config it returns an
 * MRAID handler; otherwise it installs a BidMachineAdHandler as the params' loader and picks VAST
 * or MRAID by that handler's data.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

internal class BidMachineAdapterFactory : AdNetworkFactory2 {

    override fun createAdapter(adNetworkParams: AdNetworkParams): AdNetworkHandler {
        val adConfig: BidMachineConfig? = AdConfigRegistry.getInstance()
            .getConfig(AdSdk.BID_MACHINE, AdFormat.REWARDED) as? BidMachineConfig

        if (adConfig == null) return MraidAdNetworkHandler(adNetworkParams)

        val bidMachineAdHandler = BidMachineAdHandler(AdFormat.REWARDED, adConfig)
        bidMachineAdHandler.attachAdView(WeakReference<Any>(adNetworkParams.adView))
        // The loader is set before either handler is built, so both receive params that already
        // carry it.
        adNetworkParams.loader = bidMachineAdHandler

        return if (bidMachineAdHandler.isVastData()) {
            VastAdNetworkHandler(adNetworkParams)
        } else {
            MraidAdNetworkHandler(adNetworkParams)
        }
    }

}
