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
        loadListener = mediationParams.publisherListener as PAGInterstitialAdLoadListener
        onAdapterCreated()
    }

    private val adLoadListener = object : PAGInterstitialAdLoadListener {

        override fun onAdLoaded(interstitialAd: PAGInterstitialAd) {
            onAdLoadReceived()

            adReference = WeakReference(interstitialAd)
            interstitialAd.setAdInteractionListener(interactionListener)
            val mediatorExtra = buildAdInfo(interstitialAd, null, null).also {
                it.setMediatorSdk(AdSdk.PANGLE)
            }

            adScope?.launch {
                val adNetworkParams = AdSessionController(
                    eventReporter,
                    mediatorExtra,
                    interstitialAd,
                    eventBus,
                    ahListener
                )
                adHandler = PangleInterstitialHandler(adNetworkParams)
                adHandler.onAdLoaded(interstitialAd)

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

        override fun onAdShowed() {
            eventReporter.reportAdShown()
            adHandler?.onAdDisplayed(adReference?.get())
        }
    }

    override fun createLoadListener(): PAGInterstitialAdLoadListener = adLoadListener

    override fun buildAdInfo(
        view: PAGInterstitialAd?,
        creativeId: String?,
        excludedData: Any?
    ): MediatorExtraData {
        return MediatorExtraData(
            AdSdk.PANGLE,
            view ?: Any(),
            AdFormat.INTERSTITIAL,
            adReference.get()?.mediaExtraInfo?.get("tag_id") as? String,
        )
    }

    override fun onShowPrepare() {
        // not implemented
    }

    override fun onShowCleanup() {
        // not implemented
    }

    override fun onDispose() {
        // not implemented
    }
}
