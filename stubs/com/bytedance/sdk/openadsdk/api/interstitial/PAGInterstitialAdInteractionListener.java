// Stand-in for Pangle's PAGInterstitialAdInteractionListener (pag-sdk, not on the registry): a shown interstitial's callbacks.
package com.bytedance.sdk.openadsdk.api.interstitial;

public interface PAGInterstitialAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}
