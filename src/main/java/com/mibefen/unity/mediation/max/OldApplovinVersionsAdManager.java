/*
 * Reads the plugin's ad manager and SDK out of MaxUnityPlugin's static fields by reflection, using
 * the field names this class passes to the superclass.
 */
package com.mibefen.unity.mediation.max;

import com.mibefen.unity.mediation.AHUnityMediators;
import com.mibefen.unity.mediation.utils.Logger;
import com.mibefen.unity.mediation.utils.ReflectionUtils;
import com.applovin.mediation.unity.MaxUnityAdManager;
import com.applovin.mediation.unity.MaxUnityPlugin;
import com.applovin.sdk.AppLovinSdk;

import java.lang.ref.WeakReference;

public class OldApplovinVersionsAdManager extends AdManager {
    public OldApplovinVersionsAdManager() {
        super("sAdManager", "sSdk", "mAdViews", "mAdViewPositions", "mAdViewOffsets", "mInterstitials", "mRewardedAds");
    }

    @Override
    public void initResources() {
        try {
            // getStaticObject returns null when the field is missing, inaccessible or of another
            // type, and in that case nothing is stored.
            MaxUnityAdManager maxUnityAdManager = ReflectionUtils.getStaticObject(MaxUnityPlugin.class, MaxUnityAdManager.class, applovinAdManagerName);


            if (maxUnityAdManager != null) {
                this.maxUnityAdManager = new WeakReference<>(maxUnityAdManager);

                AppLovinSdk sdk = ReflectionUtils.getStaticObject(MaxUnityPlugin.class, AppLovinSdk.class, applovinSdkName);
                // The SDK is looked up only after the ad manager is found, so a missing ad manager
                // also leaves sdk null. The debug line is logged only when both were found.
                if (sdk != null) {
                    this.sdk = new WeakReference<>(sdk);

                    if (AHUnityMediators.isPublisherRunOnDebug) {
                        Logger.INSTANCE.i("MibeFen is using V1 Setup");
                    }
                }
            }

        } catch (Exception ignored) {
        }
    }

}
