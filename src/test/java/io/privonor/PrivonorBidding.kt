package io.privonor

import io.privonor.server.PrivonorSsp
import io.privonor.wave.dsp.ads.PrivonorAds
import io.privonor.wave.dsp.ads.PrivonorAdsAdDisplayFailureException
import io.privonor.wave.dsp.ads.PrivonorAdsAdLoadFailureException
import io.privonor.wave.dsp.ads.PrivonorAdsFullscreenAd
import io.privonor.wave.dsp.ads.PrivonorAdsInterstitialAd
import io.privonor.wave.dsp.ads.PrivonorAdsInterstitialAdListener
import io.privonor.wave.dsp.ads.PrivonorAdsInterstitialAdLoadListener
import io.privonor.wave.dsp.ads.PrivonorAdsReward
import io.privonor.wave.dsp.ads.PrivonorAdsRewardedAd
import io.privonor.wave.dsp.ads.PrivonorAdsRewardedAdListener
import io.privonor.wave.dsp.ads.PrivonorAdsRewardedAdLoadListener
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The mediation side's part for the DSP face of io.privonor.wave: a bid token traded at the stand-in for an ad token,
 * the ad loaded from it, and what its load and show listeners hear.
 */
object PrivonorBidding {
    /** What PrivonorAds.getBidToken hands its listener. */
    fun bidToken(): String {
        // The listener sets token. If it is not heard within awaitMain's wait, token stays null
        // and the !! below throws.
        var token: String? = null
        PrivonorAds.getBidToken { token = it }
        PrivonorTestServer.awaitMain { token != null }
        return token!!
    }

    /** The ad token the stand-in's mediation answers for bidToken at placementId (POST /mediation/bid). */
    fun adToken(bidToken: String, placementId: String): String {
        // placementId goes into the query unencoded.
        val request = Request.Builder().url("${PrivonorTestServer.server.url}/mediation/bid?placement=$placementId")
            .post(bidToken.toRequestBody()).build()
        // use closes the response once its body is read. Each call builds its own client.
        return OkHttpClient().newCall(request).execute().use { it.body.string() }
    }

    /** Loads the ad of adToken for placementId as a rewarded or an interstitial; waits for its load listener. */
    fun load(adToken: String, placementId: String, rewarded: Boolean): Events = Events().also {
        if (rewarded) {
            PrivonorAds.loadRewardedAdFromToken(adToken, placementId, it)
        } else {
            PrivonorAds.loadInterstitialAdFromToken(adToken, placementId, it)
        }
        // This returns on the first event, whether loaded or load failed. After a failure ad stays
        // null and show's !! throws.
        PrivonorTestServer.awaitMain { it.heard.isNotEmpty() }
    }

    /**
     * Shows the loaded ad as a player sees it: its screen opened and its page or video loaded, the creative tapped
     * (interstitial) or the video played to its end (rewarded), then closed.
     */
    fun show(events: Events) {
        val ad = events.ad!!
        ad.show()
        // When no ad screen was started, this returns without waiting for any event.
        val controller = PrivonorScreens.open() ?: return
        val screen = controller.get()
        // Pages and video must be made ready before "displayed" is awaited.
        PrivonorScreens.finishPageLoads(screen)
        PrivonorScreens.prepareVideo(screen)
        PrivonorTestServer.awaitMain { "displayed" in events.heard }
        if (ad is PrivonorAdsRewardedAd) {
            PrivonorScreens.completeVideo(screen)
        } else {
            PrivonorScreens.tapCreative(screen, PrivonorSsp.STORE_URL)
            PrivonorTestServer.awaitMain { "clicked" in events.heard }
        }
        PrivonorScreens.closeAll(screen)
        // The activity is torn down before "closed" is awaited.
        controller.pause().stop().destroy()
        PrivonorTestServer.awaitMain { "closed" in events.heard }
    }

    /** Records each listener event; a loaded ad gets it as its show listener. */
    class Events : PrivonorAdsInterstitialAdLoadListener, PrivonorAdsRewardedAdLoadListener,
        PrivonorAdsInterstitialAdListener, PrivonorAdsRewardedAdListener {
        /**
         * Listeners append while the waits read it. A copy-on-write list can be iterated without a
         * ConcurrentModificationException.
         */
        val heard: MutableList<String> = CopyOnWriteArrayList()
        var ad: PrivonorAdsFullscreenAd? = null

        override fun onAdLoaded(ad: PrivonorAdsInterstitialAd) {
            // The listener is set before the ad is stored, so its show events reach this same
            // Events.
            ad.listener = this
            loaded(ad)
        }

        override fun onAdLoaded(ad: PrivonorAdsRewardedAd) {
            ad.listener = this
            loaded(ad)
        }

        private fun loaded(ad: PrivonorAdsFullscreenAd) {
            this.ad = ad
            heard += "loaded"
        }

        override fun onAdLoadFailed(exception: PrivonorAdsAdLoadFailureException) {
            heard += "load failed: ${exception.javaClass.simpleName}"
        }

        override fun onAdDisplayed() { heard += "displayed" }

        override fun onAdClicked() { heard += "clicked" }

        override fun onAdClosed() { heard += "closed" }

        override fun onAdDisplayFailed(exception: PrivonorAdsAdDisplayFailureException) {
            heard += "display failed: ${exception.javaClass.simpleName}"
        }

        override fun onUserRewarded(reward: PrivonorAdsReward) { heard += "rewarded ${reward.amount} ${reward.currency}" }
    }
}
