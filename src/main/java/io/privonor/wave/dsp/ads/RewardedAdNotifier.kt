/*
 * Connects a rewarded ad's show and reward callbacks to its listener through the shared rewarded
 * handler. When the ad closes, it also removes the ad from the bidding manager's ad loader, keyed
 * by its response JSON.
 */
package io.privonor.wave.dsp.ads

import io.privonor.wave.EventDispatcher
import io.privonor.wave.ad.RetrievedAd

/**
 * Handles rewarded ad lifecycle callbacks, playback state updates, and reward delivery.
 */
internal class RewardedAdNotifier internal constructor(
    retrievedAd: RetrievedAd,
    listener: PrivonorAdsRewardedAdListener,
    private val manager: BiddingAdManager,
    stateNotifier: EventDispatcher,
) :
    FullscreenAdEventHandler.RewardedAdEventHandler(
        retrievedAd = retrievedAd,
        rewardedListener = listener,
        stateNotifier = stateNotifier,
    ) {
    /**
     * Called from onAdClosed on the caller's thread. It runs after the closed state is dispatched
     * and before the close callback is posted to the UI thread.
     */
    override fun onShowRequested() {
        manager.adLoader.removeAd(retrievedAd.responseJson)
    }
}
