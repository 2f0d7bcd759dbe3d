package com.bridano.sdkandroid.core;

import android.net.Uri;

/** Reports to the ad server (/report) an error, or a view of the landing page, with the session it happened in. */
public class ErrorReporter {
    public enum Type { VIEWLANDING, ERROR }

    public enum Severity { Error }

    public static void report(Type type, Severity severity, String id, String code, String details, String sessionId) {
        // type and severity are sent by enum name; the other values are URL-encoded.
        SdkManager.send(SdkConfig.getInstance().url("/report") + "&session=" + Uri.encode(sessionId) + "&type=" + type
                + "&severity=" + severity + "&id=" + Uri.encode(id) + "&code=" + Uri.encode(code) + "&details=" + Uri.encode(details));
    }
}
