package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

internal class BidMachineAdapterFactory : AdapterFactory {

    override fun createHandler(adNetworkParams: AdNetworkParams): AdNetworkHandler {
        val adConfig: BidMachineConfig? = AdConfigRegistry.getInstance()
            .getConfig(AdSdk.BID_MACHINE, AdFormat.REWARDED) as? BidMachineConfig

        if (adConfig == null) return EmptyAdapter(adNetworkParams)

        val bidMachineAdHandler = BidMachineAdHandler(AdFormat.REWARDED, adConfig)
        bidMachineAdHandler.updateFromAdView(WeakReference<Any>(adNetworkParams.adView))
        adNetworkParams.loader = bidMachineAdHandler

        return if (bidMachineAdHandler.isVastData()) {
            ReadyAdapter(adNetworkParams)
        } else {
            EmptyAdapter(adNetworkParams)
        }
    }

}
