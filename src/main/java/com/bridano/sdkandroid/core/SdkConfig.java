package com.bridano.sdkandroid.core;

import android.net.Uri;

/**
 * The SDK's configuration: the host's app id, verbose logs, the GDPR flags that its requests carry, and the ad
 * server's base URL. The tree names no server: the default base URL is a placeholder, and setBaseUrl points the
 * SDK at another server (the local stand-in in tests).
 */
public class SdkConfig {
    /**
     * One configuration per process, made on first use by getInstance.
     */
    private static SdkConfig instance;

    private String appId;
    private boolean verbose;
    private boolean gdprApplicable;
    private boolean userConsent;
    private String baseUrl = "https://sdk.bridano.com/v1";

    public static synchronized SdkConfig getInstance() {
        if (instance == null) {
            instance = new SdkConfig();
        }
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public boolean isGDPRApplicable() {
        return gdprApplicable;
    }

    public void setGDPRApplicable(boolean gdprApplicable) {
        this.gdprApplicable = gdprApplicable;
    }

    public boolean hasUserConsent() {
        return userConsent;
    }

    public void setUserConsent(boolean userConsent) {
        this.userConsent = userConsent;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** The URL of a request to the ad server: base URL and path, with the app id and the GDPR flags. */
    public String url(String path) {
        // The app id and GDPR flags go after any query the path already has. For example,
        // url("/ads?x=1") with app id "a b" and both flags off gives the base URL +
        // /ads?x=1&app_id=a%20b&gdpr=0&consent=0.
        return baseUrl + path + (path.contains("?") ? "&" : "?") + "app_id=" + Uri.encode(appId)
                + "&gdpr=" + (gdprApplicable ? 1 : 0) + "&consent=" + (userConsent ? 1 : 0);
    }
}
