package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

internal class InterstitialAdapterFactory : AdNetworkFactory2 {

    override fun createAdapter(adNetworkParams: AdSessionController): AdHandler {
        val config = AdConfigRegistry.getInstance()
            .getConfig(AdSdk.MYTARGET, AdFormat.INTERSTITIAL) as? MyTargetInterstitialConfig
        val myTargetInterstitialAdapter = MyTargetInterstitialAdapter(AdFormat.INTERSTITIAL, config)
        myTargetInterstitialAdapter.setViewReference(WeakReference(adNetworkParams.adNetworkView))
        adNetworkParams.attachAdapter(myTargetInterstitialAdapter)
        return if (myTargetInterstitialAdapter.usesPrimaryHandler())
            MyTargetPrimaryInterstitialHandler(adNetworkParams)
        else
            MyTargetSecondaryInterstitialHandler(adNetworkParams)
    }
}
