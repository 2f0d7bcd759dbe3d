package com.mibefen.unity.mediation.max;

import android.graphics.Point;
import android.text.TextUtils;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.MibeFen;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.unity.mediation.AHUnityMediators;
import com.mibefen.unity.mediation.utils.Logger;
import com.mibefen.unity.mediation.utils.ReflectionUtils;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdkUtils;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

/**
 * Puts ad objects into the MAX Unity plugin's own per-unit maps by reflection, each with a wrapped
 * listener. A watch must run before the plugin creates an ad for the same unit id, because an
 * existing map entry is left alone and not watched.
 */
public class AHMaxUnityPlugin {
    private void watchAdView(String adUnitId, MaxAdFormat adFormat, String adViewPosition, Point offset) {
        try {
            // Map field names come from the version-specific AdManager. If any map can't be read,
            // the method returns with only a debug log.
            Map<String, MaxAdView> adViews = ReflectionUtils.getObjectUsingParameterName(AHMaxUnityHelper.getInstance().getAdManager().getMaxUnityAdManager(), AHMaxUnityHelper.getInstance().getAdManager().bannerViewsName, Map.class);

            if (adViews == null) {
                if (AHUnityMediators.isPublisherRunOnDebug) {
                    Logger.INSTANCE.e("[2022] Couldn't Watch MAX Banner: " + adUnitId);
                }
                return;
            }

            Map<String, String> adViewPositions = ReflectionUtils.getObjectUsingParameterName(AHMaxUnityHelper.getInstance().getAdManager().getMaxUnityAdManager(), AHMaxUnityHelper.getInstance().getAdManager().bannerPositionName, Map.class);
            if (adViewPositions == null) {
                if (AHUnityMediators.isPublisherRunOnDebug) {
                    Logger.INSTANCE.e("[2023] Couldn't Watch MAX Banner: " + adUnitId);
                }
                return;
            }

            Map<String, Point> adViewOffsets = ReflectionUtils.getObjectUsingParameterName(AHMaxUnityHelper.getInstance().getAdManager().getMaxUnityAdManager(), AHMaxUnityHelper.getInstance().getAdManager().bannerOffsetName, Map.class);
            if (adViewOffsets == null) {
                if (AHUnityMediators.isPublisherRunOnDebug) {
                    Logger.INSTANCE.e("[2024] Couldn't Watch MAX Banner: " + adUnitId);
                }
                return;
            }


            // Maps are keyed by adUnitId. An existing view means it was created earlier, so it is
            // not re-wrapped.
            MaxAdView adView = adViews.get(adUnitId);

            if (adView == null) {
                adView = new MaxAdView(adUnitId, adFormat, AHMaxUnityHelper.getInstance().getAdManager().getAppLovinSdk(), UnityPlayer.currentActivity);
                adView.setRevenueListener(AHMaxUnityHelper.getInstance().getAdManager().getMaxUnityAdManager());
                adView.setAdReviewListener(AHMaxUnityHelper.getInstance().getAdManager().getMaxUnityAdManager());
                adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
                // Position and offset are stored before the view enters adViews, so the plugin
                // never finds the view without its placement.
                adViewPositions.put(adUnitId, camelToSnakeCase(adViewPosition));
                adViewOffsets.put(adUnitId, offset);

                // The returned listener replaces the plugin's own listener, and the plugin's ad
                // manager is passed along with it.
                MaxAdViewAdListener listener = MibeFen.addBannerView(AdSdk.MAX, adView, AHMaxUnityHelper.getInstance().getAdManager().getMaxUnityAdManager(), AHUnityMediators.ahAnalyze);
                adView.setListener(listener);
                // The view is published last, after its listener and placement are set.
                adViews.put(adUnitId, adView);
                if (AHUnityMediators.isPublisherRunOnDebug) {
                    Logger.INSTANCE.i("[2025] MibeFen is watching MAX Banner: " + adUnitId);
                }

            } else {
                if (AHUnityMediators.isPublisherRunOnDebug) {
                    Logger.INSTANCE.e("[2026] Banner is Already Under Watch or Was Created Before: " + adUnitId);
                }
            }
        } catch (Exception e) {
            // Any failure, including reflection errors, is only logged when debugging. The caller
            // gets no signal.
            if (AHUnityMediators.isPublisherRunOnDebug) {
                Logger.INSTANCE.e("[2027] Couldn't Watch MAX Banner: " + adUnitId);
            }

        }
    }

    public void watchMRec(String adUnitId, String adViewPosition) {
        if (!AHMaxUnityHelper.getInstance().isIsMaxMediationIntegrated()) {
            if (AHUnityMediators.isPublisherRunOnDebug) {
                Logger.INSTANCE.e("[2002] Couldn't Watch MAX MRec: " + adUnitId);
            }
        } else {
            // MREC keeps its format on every device. Only banners switch to LEADER on tablets.
            watchAdView(adUnitId, MaxAdFormat.MREC, adViewPosition, new Point(0, 0));
        }
    }

    public void watchBanner(String adUnitId, String adViewPosition) {
        if (UnityPlayer.currentActivity == null || !AHMaxUnityHelper.getInstance().isIsMaxMediationIntegrated()) {
            if (AHUnityMediators.isPublisherRunOnDebug) {
                Logger.INSTANCE.e("[2000] Couldn't Watch MAX Banner: " + adUnitId);
            }
            return;
        }

        // Tablets get LEADER and phones get BANNER. The zero offset means placement comes only
        // from the named position.
        MaxAdFormat adaptiveAdFormat = AppLovinSdkUtils.isTablet(UnityPlayer.currentActivity) ? MaxAdFormat.LEADER : MaxAdFormat.BANNER;
        watchAdView(adUnitId, adaptiveAdFormat, adViewPosition, new Point(0, 0));

    }

    public void watchInterstitial(String adUnitId) {

        if (!AHMaxUnityHelper.getInstance().isIsMaxMediationIntegrated()) {
            if (AHUnityMediators.isPublisherRunOnDebug) {
                Logger.INSTANCE.e("[2004] Couldn't Watch MAX Interstitial: " + adUnitId);
            }
            return;
        }
        try {
            Map<String, MaxInterstitialAd> interstitialAds =
                    ReflectionUtils.getObjectUsingParameterName(AHMaxUnityHelper.getInstance().getAdManager().getMaxUnityAdManager(),
                            AHMaxUnityHelper.getInstance().getAdManager().interstitialsName, Map.class);
            if (interstitialAds == null) {
                if (AHUnityMediators.isPublisherRunOnDebug) {
                    Logger.INSTANCE.e("[2005] Couldn't Watch MAX Interstitial: " + adUnitId);
                }
                return;
            }

            MaxInterstitialAd interstitial = interstitialAds.get(adUnitId);

            // As with banners, a new interstitial is created only when the plugin's map has no
            // entry for this id.
            if (interstitial == null) {
                interstitial = new MaxInterstitialAd(adUnitId, AHMaxUnityHelper.getInstance().getAdManager().getAppLovinSdk(), UnityPlayer.currentActivity);
                interstitial.setRevenueListener(AHMaxUnityHelper.getInstance().getAdManager().getMaxUnityAdManager());
                interstitial.setAdReviewListener(AHMaxUnityHelper.getInstance().getAdManager().getMaxUnityAdManager());
                MaxAdListener listener = MibeFen.addInterstitial(AdSdk.MAX, interstitial, AHMaxUnityHelper.getInstance().getAdManager().getMaxUnityAdManager(), AHUnityMediators.ahAnalyze);
                interstitial.setListener(listener);
                // It is added to the plugin's map only after the wrapped listener is set.
                interstitialAds.put(adUnitId, interstitial);

                if (AHUnityMediators.isPublisherRunOnDebug) {
                    Logger.INSTANCE.i("[2006] MibeFen is watching MAX Interstitial: " + adUnitId);
                }
            } else {

                if (AHUnityMediators.isPublisherRunOnDebug) {
                    Logger.INSTANCE.e("[2007] Interstitial is Already Under Watch or Was Created Before: " + adUnitId);
                }
            }
        } catch (Exception e) {
            if (AHUnityMediators.isPublisherRunOnDebug) {
                Logger.INSTANCE.e("[2008] Couldn't Watch MAX Interstitial: " + adUnitId);
            }

        }
    }

    public void watchRewarded(String adUnitId) {
        if (!AHMaxUnityHelper.getInstance().isIsMaxMediationIntegrated()) {
            if (AHUnityMediators.isPublisherRunOnDebug) {
                Logger.INSTANCE.e("[2009] Couldn't Watch MAX Rewarded: " + adUnitId);
            }
            return;
        }

        try {
            Map<String, MaxRewardedAd> rewardedAds =
                    ReflectionUtils.getObjectUsingParameterName(AHMaxUnityHelper.getInstance().getAdManager().getMaxUnityAdManager(),
                            AHMaxUnityHelper.getInstance().getAdManager().rewardedName, Map.class);

            if (rewardedAds == null) {
                if (AHUnityMediators.isPublisherRunOnDebug) {
                    Logger.INSTANCE.e("[2010] Couldn't Watch MAX RewardedAd: " + adUnitId);
                }
                return;
            }

            MaxRewardedAd rewardedAd = rewardedAds.get(adUnitId);

            // The rewarded ad comes from MaxRewardedAd.getInstance, with the same listener
            // wrapping and put-last order as interstitials.
            if (rewardedAd == null) {
                rewardedAd = MaxRewardedAd.getInstance(adUnitId, AHMaxUnityHelper.getInstance().getAdManager().getAppLovinSdk(), UnityPlayer.currentActivity);
                rewardedAd.setRevenueListener(AHMaxUnityHelper.getInstance().getAdManager().getMaxUnityAdManager());
                rewardedAd.setAdReviewListener(AHMaxUnityHelper.getInstance().getAdManager().getMaxUnityAdManager());
                MaxRewardedAdListener listener = MibeFen.addRewardedAd(AdSdk.MAX, rewardedAd, AHMaxUnityHelper.getInstance().getAdManager().getMaxUnityAdManager(), AHUnityMediators.ahAnalyze);
                rewardedAd.setListener(listener);
                rewardedAds.put(adUnitId, rewardedAd);

                if (AHUnityMediators.isPublisherRunOnDebug) {
                    Logger.INSTANCE.i("[2011] MibeFen is watching MAX Rewarded Ad: " + adUnitId);
                }
            } else {

                if (AHUnityMediators.isPublisherRunOnDebug) {
                    Logger.INSTANCE.e("[2012] Rewarded Ad is Already Under Watch or Was Created Before: " + adUnitId);
                }
            }
        } catch (Exception e) {
            if (AHUnityMediators.isPublisherRunOnDebug) {
                Logger.INSTANCE.e("[2013] Couldn't Watch MAX RewardedAd: " + adUnitId);
            }

        }
    }

    /**
     * Unwatching stops tracking but leaves the ad in the plugin's map. Watching the same id again
     * then takes the "already under watch" branch ([2026], [2007], [2012]) and does not re-attach.
     */
    public void unwatch(AdFormat format, String adUnitId) {
        if (!AHMaxUnityHelper.getInstance().isIsMaxMediationIntegrated()) {
            if (AHUnityMediators.isPublisherRunOnDebug) {
                Logger.INSTANCE.e("[2014] Couldn't Watch MAX unwatch: " + format + ", adUnitId: " + adUnitId);
            }
            return;
        }

        switch (format) {
            case BANNER:
                Map<String, MaxAdView> adViews =
                        ReflectionUtils.getObjectUsingParameterName(AHMaxUnityHelper.getInstance().getAdManager().getMaxUnityAdManager(),
                                AHMaxUnityHelper.getInstance().getAdManager().bannerViewsName, Map.class);

                if (adViews == null) {
                    if (AHUnityMediators.isPublisherRunOnDebug) {
                        Logger.INSTANCE.e("[2015] Couldn't Watch MAX unwatch: " + format + ", adUnitId: " + adUnitId);
                    }
                    return;
                }

                MaxAdView bannerAd = adViews.get(adUnitId);
                // A missing entry is not an error, and the stop message is logged either way.
                if (bannerAd != null) {
                    MibeFen.removeBannerView(bannerAd);
                }

                if (AHUnityMediators.isPublisherRunOnDebug) {
                    Logger.INSTANCE.i("[2016] MibeFen is stop watching MAX Banner Ad: " + adUnitId);
                }

                break;
            case INTERSTITIAL:
                Map<String, MaxInterstitialAd> interstitialAds =
                        ReflectionUtils.getObjectUsingParameterName(AHMaxUnityHelper.getInstance().getAdManager().getMaxUnityAdManager(),
                                AHMaxUnityHelper.getInstance().getAdManager().interstitialsName, Map.class);

                if (interstitialAds == null) {
                    if (AHUnityMediators.isPublisherRunOnDebug) {
                        Logger.INSTANCE.e("[2017] Couldn't Watch MAX unwatch: " + format + ", adUnitId: " + adUnitId);
                    }
                    return;
                }

                MaxInterstitialAd interstitialAd = interstitialAds.get(adUnitId);
                if (interstitialAd != null) {
                    MibeFen.removeInterstitial(interstitialAd);
                }
                if (AHUnityMediators.isPublisherRunOnDebug) {
                    Logger.INSTANCE.i("[2018] MibeFen is stop watching MAX Interstitial Ad: " + adUnitId);
                }
                break;
            case REWARDED:
                Map<String, MaxRewardedAd> rewardedAds =
                        ReflectionUtils.getObjectUsingParameterName(AHMaxUnityHelper.getInstance().getAdManager().getMaxUnityAdManager(),
                                AHMaxUnityHelper.getInstance().getAdManager().rewardedName, Map.class);

                if (rewardedAds == null) {
                    if (AHUnityMediators.isPublisherRunOnDebug) {
                        Logger.INSTANCE.e("[2019] Couldn't Watch MAX unwatch: " + format + ", adUnitId: " + adUnitId);
                    }
                    return;
                }

                MaxRewardedAd rewardedAd = rewardedAds.get(adUnitId);
                if (rewardedAd != null) {
                    MibeFen.removeRewardedAd(rewardedAd);
                }
                if (AHUnityMediators.isPublisherRunOnDebug) {
                    Logger.INSTANCE.i("[2020] MibeFen is stop watching MAX Rewarded Ad: " + adUnitId);
                }
                break;
            // REWARDED_INTERSTITIAL has no MAX map here and lands in this branch.
            default:
                if (AHUnityMediators.isPublisherRunOnDebug) {
                    Logger.INSTANCE.e("[2021] Do Not Support AdFormat: " + format + ", adUnitId: " + adUnitId);
                }
                break;
        }
    }

    public void watchMRec(String adUnitId, float left, float top) {

        if (UnityPlayer.currentActivity == null || !AHMaxUnityHelper.getInstance().isIsMaxMediationIntegrated()) {
            if (AHUnityMediators.isPublisherRunOnDebug) {
                Logger.INSTANCE.e("[2003] Couldn't Watch MAX MRec: " + adUnitId);
            }
            return;
        }
        // The float is truncated before the dp to px conversion. For example, 12.7 becomes 12 dp,
        // which is 24 px at density 2.0.
        int leftPx = AppLovinSdkUtils.dpToPx(UnityPlayer.currentActivity, (int) left);
        int topPx = AppLovinSdkUtils.dpToPx(UnityPlayer.currentActivity, (int) top);
        // Explicit coordinates are stored as a pixel offset paired with the fixed "top_left"
        // position name.
        watchAdView(adUnitId, MaxAdFormat.MREC, "top_left", new Point(leftPx, topPx));

    }

    public void watchBanner(String adUnitId, float left, float top) {
        if (UnityPlayer.currentActivity == null || !AHMaxUnityHelper.getInstance().isIsMaxMediationIntegrated()) {
            if (AHUnityMediators.isPublisherRunOnDebug) {
                Logger.INSTANCE.e("[2001] Couldn't Watch MAX Banner: " + adUnitId);
            }
            return;
        }
        int leftPx = AppLovinSdkUtils.dpToPx(UnityPlayer.currentActivity, (int) left);
        int topPx = AppLovinSdkUtils.dpToPx(UnityPlayer.currentActivity, (int) top);
        MaxAdFormat adaptiveAdFormat = AppLovinSdkUtils.isTablet(UnityPlayer.currentActivity) ? MaxAdFormat.LEADER : MaxAdFormat.BANNER;
        watchAdView(adUnitId, adaptiveAdFormat, "top_left", new Point(leftPx, topPx));

    }

    /**
     * Null or empty input is returned unchanged. An underscore goes between a lowercase letter and
     * the capitals after it, then everything is lowercased. "TopCenter" becomes "top_center",
     * "topLeft" becomes "top_left", and "top_left" stays the same.
     */
    private String camelToSnakeCase(String camelCase) {
        if (TextUtils.isEmpty(camelCase)) {
            return camelCase;
        }
        return camelCase.replaceAll("([a-z])([A-Z]+)", "$1_$2").toLowerCase();
    }
}
