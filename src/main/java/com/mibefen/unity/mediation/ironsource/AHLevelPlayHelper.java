package com.mibefen.unity.mediation.ironsource;

import com.mibefen.unity.mediation.AHUnityMediators;
import com.mibefen.unity.mediation.utils.Logger;
import com.mibefen.unity.mediation.utils.ReflectionUtils;
import com.ironsource.unity.androidbridge.LevelPlayBridge;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class AHLevelPlayHelper {
    private WeakReference<LevelPlayBridge> androidBridge = null;
    private static AHLevelPlayHelper INSTANCE = null;
    private static final Object lock = new Object();

    /**
     * Lazy singleton with a double check under lock. The bridge lookup runs only in the
     * constructor, so it happens once per process.
     */
    public static AHLevelPlayHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (lock) {
                if (INSTANCE == null)
                    INSTANCE = new AHLevelPlayHelper();
            }
        }
        return INSTANCE;
    }

    private void initInternalResources() {
        Object obj = ReflectionUtils.getSingletonObject(BRIDGE_PACKAGE_NAME, BRIDGE_CLASS_NAME, METHOD_NAME);
        if (obj instanceof LevelPlayBridge) {
            // The bridge is held weakly, so this helper never keeps it alive. getLevelPlayBridge
            // can return null after the bridge is collected.
            androidBridge = new WeakReference<>((LevelPlayBridge) obj);
            if (AHUnityMediators.isPublisherRunOnDebug) {
                Logger.INSTANCE.d("MibeFen init internal resources");
            }
        }
    }
    private boolean isLevelPlayIntegrated(){
        return ReflectionUtils.hasClass(BRIDGE_FULL_CLASS_NAME);
    }
    private AHLevelPlayHelper(){
        // Without the bridge class on the classpath, androidBridge stays null and
        // getLevelPlayBridge returns null.
        if(!isLevelPlayIntegrated()){
            return;
        }
        initInternalResources();
    }
    public LevelPlayBridge getLevelPlayBridge() {
        // The field is read once, so the null check and get() use the same reference.
        Reference<LevelPlayBridge> androidBridge = this.androidBridge;
        if (androidBridge != null) {
            return androidBridge.get();
        }
        return null;
    }
    private static final String METHOD_NAME = "getInstance";
    private static final String BRIDGE_CLASS_NAME = "LevelPlayBridge";
    private static final String BRIDGE_FULL_CLASS_NAME = "com.ironsource.unity.androidbridge.LevelPlayBridge";
    private static final String BRIDGE_PACKAGE_NAME = "com.ironsource.unity.androidbridge";
}
