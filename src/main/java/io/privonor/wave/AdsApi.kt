package io.privonor.wave

import io.privonor.wave.ad.AdType
import io.privonor.wave.dsp.ads.PrivonorAdsInterstitialAdListener
import io.privonor.wave.dsp.ads.PrivonorAdsRewardedAdListener
import io.privonor.wave.threading.cpuExecutor

/**
 * Singleton instance to host all Ads-related APIs.
 */
object AdsApi {

    /**
     * Checks availability on the calling thread, while the show calls below hand their work to
     * cpuExecutor.
     */
    fun isRewardedAdAvailable(id: String): Boolean {
        Logger.debug(
            LogCategory.API, "Ad availability API was called",
            TrackingKey.PlacementType to AdType.VIDEO_REWARDED.toPlacementType(),
            TrackingKey.AdId to id,
        )
        return AdNetworkParams.adsEngine.isAdAvailable(id)
    }

    /**
     * This function shows interstitial ad for given id to the user.
     * @param id provide ad id
     * @param adToken token of the ad to show
     * @param privonorAdsInterstitialAdListener listener to receive the ad's show calls
     */
    fun showInterstitialAd(
        id: String,
        adToken: String,
        privonorAdsInterstitialAdListener: PrivonorAdsInterstitialAdListener?,
    ) {
        Logger.info(
            LogCategory.API, LogCategory.Show, "Ad show API was called",
            TrackingKey.PlacementType to AdType.INTERSTITIAL.toPlacementType(),
            TrackingKey.AdId to id,
        )
        // The show request is queued on cpuExecutor, so this returns before the ads engine acts; a
        // null listener is passed through unchanged.
        cpuExecutor {
            AdNetworkParams.adsEngine.showAd(id, adToken, AdType.INTERSTITIAL, privonorAdsInterstitialAdListener)
        }
    }

    /**
     * This function shows rewarded ad for given id to the user.
     * @param id provide ad id
     * @param adToken token of the ad to show
     * @param privonorAdsRewardedAdListener listener to receive the ad's show calls
     */
    fun showRewardedAd(
        id: String,
        adToken: String,
        privonorAdsRewardedAdListener: PrivonorAdsRewardedAdListener?,
    ) {
        Logger.info(
            LogCategory.API, LogCategory.Show, "Ad show API was called",
            TrackingKey.PlacementType to AdType.VIDEO_REWARDED.toPlacementType(),
            TrackingKey.AdId to id,
        )
        // Same hand-off as the interstitial path, with the rewarded ad type and listener.
        cpuExecutor {
            AdNetworkParams.adsEngine.showAd(id, adToken, AdType.VIDEO_REWARDED, privonorAdsRewardedAdListener)
        }
    }
}
