package com.mibefen.unity.mediation.ironsource;

import com.mibefen.sdk.engine.AdResult;
import com.mibefen.sdk.engine.AdStateResult;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.unity.mediation.AHUnityMediators;
import com.mibefen.unity.mediation.utils.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class AHLevelPlayPlugin {
    /**
     * These are the generic unit names of the LevelPlay legacy API. Watch calls with these names
     * only log that they are unsupported.
     */
    public static final String IRONSOURCE_LEGACY_INTERSTITIAL_AD_UNIT_ID = "interstitial";
    public static final String IRONSOURCE_LEGACY_REWARDED_AD_UNIT_ID = "rewarded";

    private final AtomicBoolean isWatchingInterstitial = new AtomicBoolean(false);

    /**
     * This only logs and registers nothing. adUnitId must be non-null because equals is called on
     * it. For the legacy name, a message appears only while isWatchingInterstitial is true.
     */
    public void watchInterstitial(String adUnitId){
        if (!adUnitId.equals(IRONSOURCE_LEGACY_INTERSTITIAL_AD_UNIT_ID)){
            if (AHUnityMediators.isPublisherRunOnDebug) {
                Logger.INSTANCE.i("[3000] MibeFen is watching LevelPlay Interstitial: " + adUnitId);
            }
        }
        else if (isWatchingInterstitial.get()){
            // The generic legacy ad unit id is not supported.
            if (AHUnityMediators.isPublisherRunOnDebug) {
                Logger.INSTANCE.i("[3001] MibeFen Do Not Support LevelPlay Legacy API with Generic adUnitId name: " + adUnitId);
            }
        }
    }

    /**
     * This only logs. adUnitId must be non-null because equals is called on it.
     */
    public void watchRewarded(String adUnitId){
        // The generic legacy rewarded ad unit id is not supported, log an error.
        if (adUnitId.equals(IRONSOURCE_LEGACY_REWARDED_AD_UNIT_ID)){

            if (AHUnityMediators.isPublisherRunOnDebug) {
                Logger.INSTANCE.e("[3007] MibeFen Do Not Support LevelPlay Legacy API with Generic adUnitId name: " + adUnitId);
            }
        }
        else {

            if (AHUnityMediators.isPublisherRunOnDebug) {
                Logger.INSTANCE.i("[3006] MibeFen is watching LevelPlay Rewarded: " + adUnitId);
            }
        }
    }

    @SuppressWarnings("ExtractMethodRecommender")
    public void unwatch(AdFormat format, String adUnitId) {

        // The only state cleared here is the interstitial flag. BANNER and REWARDED_INTERSTITIAL
        // are no-ops.
        switch (format) {
            case BANNER:
                break;
            case INTERSTITIAL:
                isWatchingInterstitial.set(false);
                if (AHUnityMediators.isPublisherRunOnDebug) {
                    Logger.INSTANCE.i("[3008] MibeFen is stop watching LevelPlay Interstitial");
                }
                break;
            case REWARDED:
                if (AHUnityMediators.isPublisherRunOnDebug) {
                    Logger.INSTANCE.i("[3009] MibeFen is stop watching LevelPlay Rewarded: " + adUnitId);
                }
                break;
            case REWARDED_INTERSTITIAL:
                break;
        }

    }

    @SuppressWarnings("unused")
    @Deprecated
    public AdResult getLegacyInterstitialState() {
        // Always reports UNKNOWN, because no legacy state is kept.
        return new AdResult(AdStateResult.UNKNOWN);
    }
}
