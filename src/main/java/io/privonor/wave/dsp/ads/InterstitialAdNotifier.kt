/*
 * Connects an interstitial ad's show callbacks to its listener through the shared fullscreen
 * handler. When the ad closes, it also removes the ad from the bidding manager's ad loader, keyed
 * by the ad's response JSON.
 */
package io.privonor.wave.dsp.ads

import io.privonor.wave.EventDispatcher
import io.privonor.wave.ad.RetrievedAd

/**
 * Handles interstitial ad lifecycle callbacks and playback state updates.
 */
internal class InterstitialAdNotifier internal constructor(
    retrievedAd: RetrievedAd,
    listener: PrivonorAdsInterstitialAdListener,
    private val manager: BiddingAdManager,
    stateNotifier: EventDispatcher,
) :
    FullscreenAdEventHandler.InterstitialAdEventHandler(
        retrievedAd = retrievedAd,
        listener = listener,
        stateNotifier = stateNotifier,
    ) {
    /**
     * Called from onAdClosed on the caller's thread. It runs after the closed state is dispatched
     * and before the close callback is queued on the UI thread.
     */
    override fun onShowRequested() {
        manager.adLoader.removeAd(retrievedAd.responseJson)
    }
}
