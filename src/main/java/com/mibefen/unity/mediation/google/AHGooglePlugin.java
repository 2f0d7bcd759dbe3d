package com.mibefen.unity.mediation.google;

import com.mibefen.sdk.engine.MibeFen;
import com.mibefen.sdk.engine.adformat.AdFormat;

public class AHGooglePlugin {
    @SuppressWarnings("ExtractMethodRecommender")
    public void unwatch(AdFormat format, String adUnitId, Object ad) {

        // Null ads return early, so the remove calls never get null. A format with no case below
        // does nothing.
        if (ad == null) {
            return;
        }

        switch (format) {
            case BANNER:
                MibeFen.removeBannerView(ad);
                break;
            case INTERSTITIAL:
                MibeFen.removeInterstitial(ad);
                break;
            case REWARDED:
                MibeFen.removeRewardedAd(ad);
                break;
            case REWARDED_INTERSTITIAL:
                MibeFen.removeRewardedInterstitialAd(ad);
                break;
        }
    }
}
