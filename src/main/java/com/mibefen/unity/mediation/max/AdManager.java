/*
 * Holds the names of AppLovin Unity plugin members, along with weak references to the plugin's ad
 * manager and SDK, which each subclass fills in from initResources. The constructor sets every
 * name field before calling initResources, so subclasses can read those names there.
 */
package com.mibefen.unity.mediation.max;

import com.applovin.mediation.unity.MaxUnityAdManager;
import com.applovin.sdk.AppLovinSdk;

import java.lang.ref.WeakReference;

public abstract class AdManager {
    public final String applovinAdManagerName;
    public final String applovinSdkName;
    public final String bannerViewsName;
    public final String bannerPositionName;
    public final String bannerOffsetName;
    public final String interstitialsName;
    public final String rewardedName;

    /**
     * These stay null until a subclass assigns them. Because the references are weak, the getters
     * return null both when nothing was stored and when the referent has been collected.
     */
    protected WeakReference<MaxUnityAdManager> maxUnityAdManager = null;
    protected WeakReference<AppLovinSdk> sdk = null;

    public AdManager(String applovinAdManagerName, String applovinSdkName, String bannerViewsName, String bannerPositionName, String bannerOffsetName, String interstitialsName, String rewardedName) {
        this.applovinAdManagerName = applovinAdManagerName;
        this.applovinSdkName = applovinSdkName;
        this.bannerViewsName = bannerViewsName;
        this.bannerPositionName = bannerPositionName;
        this.bannerOffsetName = bannerOffsetName;
        this.interstitialsName = interstitialsName;
        this.rewardedName = rewardedName;

        initResources();
    }
    public abstract void initResources();

    public AppLovinSdk getAppLovinSdk() {
        if (sdk != null) {
            return sdk.get();
        }
        return null;

    }

    public MaxUnityAdManager getMaxUnityAdManager() {
        if (maxUnityAdManager != null) {
            return maxUnityAdManager.get();
        }
        return null;

    }

}
