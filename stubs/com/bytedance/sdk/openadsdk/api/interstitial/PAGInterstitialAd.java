// Stand-in for Pangle's PAGInterstitialAd (pag-sdk, not on the registry): a loaded interstitial, its extra media info and its interaction listener.
package com.bytedance.sdk.openadsdk.api.interstitial;

import java.util.Map;

public class PAGInterstitialAd {
    private final Map<String, Object> mediaExtraInfo;
    private PAGInterstitialAdInteractionListener adInteractionListener;

    public PAGInterstitialAd(Map<String, Object> mediaExtraInfo) {
        this.mediaExtraInfo = mediaExtraInfo;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    /**
     * Stored but never called here; Pangle calls it while the ad shows.
     */
    public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) {
        this.adInteractionListener = listener;
    }
}
