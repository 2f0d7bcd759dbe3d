/*
 * Holds two fixed values, a number and a string, that AdEngine passes to the tracker for each
 * presentation it records. They are assigned in the static initializer only when DexBridge reports
 * the SDK enabled, and are read back through getPI and getCV.
 */
package com.welrenex.engine;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class CoreValues {

    public final static String ENVIRONMENT = "";
    private static int pi;
    private static String cv;

    static {
        Logger.d("WelreNex|SafeDK: Execution> Lcom/welrenex/engine/CoreValues;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.WelreNex")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.WelreNex", "Lcom/welrenex/engine/CoreValues;-><clinit>()V");
            initStaticFields();
            instance.stopMeasure("Lcom/welrenex/engine/CoreValues;-><clinit>()V");
        }
    }

    public static String getCV() {
        return cv;
    }

    public static int getPI() {
        return pi;
    }

    static void initStaticFields() {
        pi = 199;
        cv = "2108";
    }
}
