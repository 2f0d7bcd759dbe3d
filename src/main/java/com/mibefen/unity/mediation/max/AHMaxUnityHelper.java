package com.mibefen.unity.mediation.max;

import com.mibefen.unity.mediation.AHUnityMediators;
import com.mibefen.unity.mediation.utils.Logger;
import com.mibefen.unity.mediation.utils.ReflectionUtils;
import com.applovin.mediation.unity.MaxUnityPlugin;

public class AHMaxUnityHelper {
    /**
     * "0.0.0" is the fallback when VERSION cannot be read. This value picks the AdManager variant.
     */
    private static String maxUnityVersion = "0.0.0";
    private static boolean isMaxMediationIntegrated;
    private static AdManager adManager;
    private static AHMaxUnityHelper INSTANCE = null;
    private static final Object lock = new Object();

    public static AHMaxUnityHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (lock) {
                if (INSTANCE == null)
                    INSTANCE = new AHMaxUnityHelper();
            }
        }
        return INSTANCE;
    }

    private AHMaxUnityHelper() {
        // These static fields are written only by the private constructor, which runs once. If the
        // MAX classes are missing, adManager stays null, so check isIsMaxMediationIntegrated
        // first.
        isMaxMediationIntegrated = initMaxMediationIntegrated();
        if (!isMaxMediationIntegrated) {
            return; // there is no need to init internal stuff if max is not integrated
        }
        // The version must be read before initInternalResources, which picks the AdManager from
        // it.
        getMaxUnityPluginVersion();
        initInternalResources();
    }
    private void getMaxUnityPluginVersion(){
        maxUnityVersion = ReflectionUtils.getStaticStringOrNull(MaxUnityPlugin.class, "VERSION", "0.0.0");
    }
    private void initInternalResources(){
        adManager = AdManagerFactory.createAdManager(maxUnityVersion);
        if (AHUnityMediators.isPublisherRunOnDebug) {
            Logger.INSTANCE.d("MibeFen init internal resources");
        }
    }
    private boolean initMaxMediationIntegrated(){
        return ReflectionUtils.hasClass("com.applovin.mediation.unity.MaxUnityPlugin")
                && ReflectionUtils.hasClass("com.applovin.mediation.unity.MaxUnityAdManager")
                && ReflectionUtils.hasClass("com.applovin.sdk.AppLovinSdk");
    }

    public AdManager getAdManager() {
        return adManager;
    }

    public boolean isIsMaxMediationIntegrated() {
        return isMaxMediationIntegrated;
    }
}
