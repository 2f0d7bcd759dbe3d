// Stand-in for Google Mobile Ads' AdManagerInterstitialAd (its public API, play-services-ads-api, is not on the registry): a loaded interstitial and its show callback.
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.FullScreenContentCallback;

public class AdManagerInterstitialAd {
    private FullScreenContentCallback fullScreenContentCallback;

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    /**
     * Stored but never called here; the SDK calls it while the ad shows.
     */
    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }
}
