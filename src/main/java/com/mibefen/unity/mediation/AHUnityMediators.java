package com.mibefen.unity.mediation;

import com.mibefen.sdk.engine.listeners.AHListener;

/**
 * The Unity plugin's settings, set from C# before the watch calls: debug logging, and the listener
 * the watched ads' incidents go to (handed to MibeFen with each ad).
 */
public class AHUnityMediators {
    public static boolean isPublisherRunOnDebug = false;
    /**
     * Null until C# sets it; ads watched before then are handed no listener.
     */
    public static AHListener ahAnalyze = null;
}
