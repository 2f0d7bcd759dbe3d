/*
 * Gets the ad manager and SDK from MaxUnityPlugin's static accessors and keeps them as weak
 * references. This class's own code never reads the member names it passes to the superclass.
 */
package com.mibefen.unity.mediation.max;

import com.mibefen.unity.mediation.AHUnityMediators;
import com.mibefen.unity.mediation.utils.Logger;
import com.applovin.mediation.unity.MaxUnityAdManager;
import com.applovin.mediation.unity.MaxUnityPlugin;
import com.applovin.sdk.AppLovinSdk;

import java.lang.ref.WeakReference;

public class NewApplovinVersionsAdManager extends AdManager{
    public NewApplovinVersionsAdManager() {
        super("adManager", "sdk", "adViews", "adViewPositions", "adViewOffsets", "interstitials", "rewardedAds");
    }

    @Override
    public void initResources() {
        // Any exception is swallowed, which leaves any reference not yet assigned as null. The
        // debug message is logged only after both references are stored.
        try {
            MaxUnityAdManager adManager = MaxUnityPlugin.getAdManager();
            this.maxUnityAdManager = new WeakReference<>(adManager);

            AppLovinSdk sdk = MaxUnityPlugin.getSdk();
            this.sdk = new WeakReference<>(sdk);

            if (AHUnityMediators.isPublisherRunOnDebug) {
                Logger.INSTANCE.i("MibeFen is using V2 Setup");
            }
        } catch (Exception ignored) {
        }
    }
}
