package com.bridano.sdkandroid.core;

import android.content.Context;

/** Reports an exception that the SDK caught: where it was caught and the campaign it concerned. */
public class CrashReporter {
    private static CrashReporter instance;

    /**
     * Created once, on first use; synchronized so that concurrent callers get the same instance.
     */
    public static synchronized CrashReporter getInstance(Context context) {
        if (instance == null) {
            instance = new CrashReporter();
        }
        return instance;
    }

    public void report(Throwable error, StackTraceElement[] stack, Campaign campaign) {
        SdkLogger.log(false, "CrashReporter", error + " in " + campaign, SdkLogger.LogType.LOG_ERROR);
        ErrorReporter.report(ErrorReporter.Type.ERROR, ErrorReporter.Severity.Error, SdkConfig.getInstance().getAppId(),
                error.toString(), (stack.length > 1 ? stack[1] : "") + " - " + campaign, SdkSession.getInstance().getSessionId());
    }
}
