package io.privonor.wave.dsp.ads

/**
 * Receives the bid token, or "" when none could be made.
 */
public fun interface BiddingTokenListener {
    /**
     * A fun interface, so callers can pass a lambda. Check for the empty token before using it.
     */
    public fun onTokenReady(token: String)
}

/**
 * Receives the events of a shown fullscreen ad.
 */
public interface PrivonorAdsFullscreenAdListener {
    public fun onAdDisplayed()

    public fun onAdClicked()

    public fun onAdClosed()

    public fun onAdDisplayFailed(exception: PrivonorAdsAdDisplayFailureException)
}

public interface PrivonorAdsInterstitialAdListener : PrivonorAdsFullscreenAdListener

public interface PrivonorAdsRewardedAdListener : PrivonorAdsFullscreenAdListener {
    /**
     * Only the rewarded listener has this; interstitial listeners get just the four shared events.
     */
    public fun onUserRewarded(reward: PrivonorAdsReward)
}

public interface PrivonorAdsInterstitialAdLoadListener {
    public fun onAdLoaded(ad: PrivonorAdsInterstitialAd)

    public fun onAdLoadFailed(exception: PrivonorAdsAdLoadFailureException)
}

public interface PrivonorAdsRewardedAdLoadListener {
    public fun onAdLoaded(ad: PrivonorAdsRewardedAd)

    public fun onAdLoadFailed(exception: PrivonorAdsAdLoadFailureException)
}

/**
 * The reward of a rewarded ad's placement.
 */
public data class PrivonorAdsReward(val amount: Float, val currency: String)
