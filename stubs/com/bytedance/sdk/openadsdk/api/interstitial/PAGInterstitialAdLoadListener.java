// Stand-in for Pangle's PAGInterstitialAdLoadListener (pag-sdk, not on the registry): an interstitial load's callbacks.
package com.bytedance.sdk.openadsdk.api.interstitial;

public interface PAGInterstitialAdLoadListener {
    void onAdLoaded(PAGInterstitialAd ad);

    void onError(int code, String message);
}
