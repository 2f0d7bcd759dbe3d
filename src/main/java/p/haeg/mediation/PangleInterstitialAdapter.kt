/*
 * Wraps the PAG interstitial load listener the publisher passed in mediationParams.
 * getEventListener hands out an inner listener instead. On load, that listener stores a weak ad
 * reference, wires the interaction listener, then in scope builds an AdSessionController and a
 * handler from AdLoaderRegistry before telling the publisher on the main dispatcher. Load errors
 * go straight to the publisher, and click, dismiss and show events go to adHandler.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

internal class PangleInterstitialAdapter(mediationParams: MediationParams) :
    AdapterBase<PAGInterstitialAd>(mediationParams) {

    private var loadListener: PAGInterstitialAdLoadListener

    init {
        // The unchecked cast means mediationParams.listener must be a
        // PAGInterstitialAdLoadListener, or construction throws ClassCastException.
        loadListener = mediationParams.listener as PAGInterstitialAdLoadListener
        initialize()
    }

    private val adLoadListener = object : PAGInterstitialAdLoadListener {

        override fun onAdLoaded(interstitialAd: PAGInterstitialAd) {
            resetAdState()

            // adRef must be set before buildAdInfo, which reads tag_id from adRef rather than from
            // its parameter.
            adRef = WeakReference(interstitialAd)
            interstitialAd.setAdInteractionListener(interactionListener)
            val mediatorExtra = buildAdInfo(interstitialAd, null, null).also {
                it.mediatorSdk = AdSdk.PANGLE
            }

            scope.launch {
                val adNetworkParams = AdSessionController(
                    adContext,
                    mediatorExtra,
                    interstitialAd,
                    eventBus,
                    ahListener
                )
                adHandler = AdLoaderRegistry.factoryFor(AdSdk.PANGLE, AdFormat.INTERSTITIAL).createAdapter(adNetworkParams)
                adHandler?.onAdLoaded(interstitialAd)

                // The publisher hears of the load only after the handler exists and has received
                // onAdLoaded.
                withContext(Dispatchers.Main) {
                    loadListener.onAdLoaded(interstitialAd)
                }
            }
        }

        override fun onError(code: Int, message: String) {
            loadListener.onError(code, message)
        }
    }

    private val interactionListener = object : PAGInterstitialAdInteractionListener {
        override fun onAdClicked() {
            adHandler?.onAdClicked()
        }

        override fun onAdDismissed() {
            adHandler?.onAdClosed()
        }

        // adRef is weak, so the handler gets null if the ad has already been collected.
        override fun onAdShowed() {
            adContext.onAdShown()
            adHandler?.onAdDisplayed(adRef.get())
        }
    }

    override fun getEventListener(): PAGInterstitialAdLoadListener = adLoadListener

    override fun initListener() {}

    override fun attachListener() {}

    override fun buildAdInfo(
        view: PAGInterstitialAd?,
        creativeId: String?,
        excludedData: Any?
    ): MediatorExtraData {
        return MediatorExtraData(
            AdSdk.PANGLE,
            view ?: Any(),
            AdFormat.INTERSTITIAL,
            adRef.get()?.mediaExtraInfo?.get("tag_id") as? String,
        )
    }

    fun onShowPrepare() {
        // not implemented
    }

    fun onShowCleanup() {
        // not implemented
    }

    override fun release() {
        // not implemented
    }
}
