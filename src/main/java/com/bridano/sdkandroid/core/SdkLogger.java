package com.bridano.sdkandroid.core;

import android.util.Log;

/** The SDK's logs in logcat: errors always, developer logs when verbose (SdkConfig) or forced. */
public class SdkLogger {
    public enum LogType { LOG_DEV, LOG_ERROR }

    /**
     * Errors are logged whatever force and verbose say, so force only matters for developer logs.
     * Every line uses one logcat tag, and the tag argument only prefixes the message.
     */
    public static void log(boolean force, String tag, String message, LogType type) {
        if (type == LogType.LOG_ERROR) {
            Log.e("BridaNo", tag + ": " + message);
        } else if (force || SdkConfig.getInstance().isVerbose()) {
            Log.d("BridaNo", tag + ": " + message);
        }
    }

    public static void logError(String message) {
        log(true, "BridaNo", message, LogType.LOG_ERROR);
    }
}
