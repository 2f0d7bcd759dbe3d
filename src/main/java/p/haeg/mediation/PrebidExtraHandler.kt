/*
 * Attaches Prebid extras to an ad view only when this handler's data type is unknown, and picks
 * the extraction routine by mediator SDK.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType

import java.lang.ref.WeakReference

class PrebidExtraHandler(adNetworkParams: AdNetworkParams) :
    BaseAdNetworkHandler(adNetworkParams) {
    override fun attachPrebidExtras(adView: WeakReference<Any>) {
        try {
            if (getAdDataType() == AdDataType.UNKNOWN) {
                val adViewRef = adView.get()
                val extraCl = adViewRef?.let {
                    when (adNetworkParams.mediatorExtraData.mediatorSdk) {
                        // MAX mediation uses its own extraction key; every other mediator uses the
                        // interstitial key. A null result or any exception leaves the view without
                        // extras.
                        AdSdk.MAX -> extractMaxExtra(adViewRef, "PrebidMaxMediationAdapterExtraResponseId")
                        else -> extractExtra(adViewRef, "PrebidInterstitialAdapterExtraId")
                    }
                }
                extraCl?.let { applyExtra(adView, it) }
            }
        } catch (e: Exception) {
            // Extraction failures are ignored
        }
    }
}
