package p.haeg.mediation

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * Watches the GAM interstitial a Prebid ad unit loaded through (the ad server won): the ad is verified as a
 * GAM ad, its show callbacks reach its handler and the callback that was set on it, and the params' load
 * callback ([MediationParams.prebidListener]) hears it loaded.
 */
internal class GamInterstitialLoader(mediationParams: MediationParams) : AdapterBase<AdManagerInterstitialAd>(mediationParams) {

    /**
     * The callback the app had set on the ad; every event is forwarded to it, and it is put back
     * on detach.
     */
    private var showCallback: FullScreenContentCallback? = null

    private val callback = object : FullScreenContentCallback() {
        // The session and the handler are told before the app's callback sees the event.
        override fun onAdShowedFullScreenContent() {
            adContext.onAdShown()
            adHandler?.onAdDisplayed(adRef.get())
            showCallback?.onAdShowedFullScreenContent()
        }

        override fun onAdClicked() {
            adHandler?.onAdClicked()
            showCallback?.onAdClicked()
        }

        override fun onAdDismissedFullScreenContent() {
            adHandler?.onAdClosed()
            adHandler?.onStop()
            showCallback?.onAdDismissedFullScreenContent()
        }

        // Failures to show and impressions only reach the app's callback; the handler is not told.
        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            showCallback?.onAdFailedToShowFullScreenContent(adError)
        }

        override fun onAdImpression() {
            showCallback?.onAdImpression()
        }
    }

    fun load(gamAd: AdManagerInterstitialAd?) {
        gamAd ?: return
        adRef = WeakReference(gamAd)
        initialize()
        resetAdState()
        val result = AdLoaderRegistry.resolve(createSessionController(gamAd, buildAdInfo(gamAd, null, null), "GamInterstitialLoader"))
        // A blocked ad gets no handler, so later events skip it; the load callback still hears the
        // ad.
        if (!isAdBlocked(result, AdFormat.INTERSTITIAL)) adHandler = result?.adHandler
        adHandler?.onAdLoaded(gamAd)
        (params.prebidListener as? AdManagerInterstitialAdLoadCallback)?.onAdLoaded(gamAd)
    }

    override fun initListener() {
        // Must run before attachListener, or the saved callback would be our own and detach would
        // restore it instead of the app's.
        showCallback = adRef.get()?.fullScreenContentCallback
    }

    override fun attachListener() {
        adRef.get()?.fullScreenContentCallback = callback
    }

    override fun detachListener() {
        adRef.get()?.fullScreenContentCallback = showCallback
    }

    override fun buildAdInfo(ad: AdManagerInterstitialAd?, creativeId: String?, extra: Any?): MediatorExtraData =
        MediatorExtraData(AdSdk.GAM, ad, AdFormat.INTERSTITIAL, params.adUnitId).also {
            // Served by GAM, but mediated through Prebid.
            it.mediatorSdk = AdSdk.PREBID
        }
}
