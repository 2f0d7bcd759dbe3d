// Stand-in for Google Mobile Ads' AdManagerInterstitialAdLoadCallback (its public API, play-services-ads-api, is not on the registry).
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.LoadAdError;

public abstract class AdManagerInterstitialAdLoadCallback {
    public void onAdLoaded(AdManagerInterstitialAd ad) {}

    public void onAdFailedToLoad(LoadAdError error) {}
}
