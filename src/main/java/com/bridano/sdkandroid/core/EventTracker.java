package com.bridano.sdkandroid.core;

import android.os.Build;

import java.util.HashMap;

/** Calls a campaign's tracking URLs for an ad event, macros filled in ([VALUE]: the event's value, e.g. a percent). */
public class EventTracker {
    public static void track(SdkConfig config, Campaign campaign, Campaign.AdEvent event, String value, AppSettings settings, String tag) {
        // With no campaign or event, nothing is logged or sent.
        if (campaign == null || event == null) {
            return;
        }
        SdkLogger.log(config.isVerbose(), tag, event + (value != null ? " " + value : "") + " for " + campaign, SdkLogger.LogType.LOG_DEV);
        String[] urls = campaign.getTrackingUrls(event);
        SdkManager manager = SdkManager.getInstance();
        // Falls back to the manager's settings when the caller passes none.
        if (settings == null && manager != null) {
            settings = manager.getSettings();
        }
        // An untracked event, or missing settings, is only logged and sends nothing.
        if (urls == null || settings == null) {
            return;
        }
        HashMap<String, Object> macros = new HashMap<>();
        // A null value leaves [VALUE] empty in the URL.
        macros.put("[VALUE]", value);
        for (String url : urls) {
            SdkManager.send(settings.replaceMacros(url, macros, manager, Build.VERSION.SDK_INT, Build.MODEL));
        }
    }
}
