package com.bridano.sdkandroid.core;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** The host app's settings from the ad server: its ids, the player's overlay delay, the texts the ad shows, the
 * reward macros of the campaigns' header texts, and the URL schemes that open in the SDK's own browser. */
public class AppSettings implements Serializable {
    private final String appId;
    private final String userId;
    private final int overlayDelay;
    private final String rewardNameMacro;
    private final String rewardAmountMacro;
    private final HashMap<String, String> texts = new HashMap<>();
    private final ArrayList<String> webViewSchemes = new ArrayList<>();

    public AppSettings(JSONObject json) throws JSONException {
        // appId is required: a missing key throws JSONException. The other keys are optional.
        appId = json.getString("appId");
        // A JSON null or a missing key gives null rather than the text "null".
        userId = json.isNull("userId") ? null : json.getString("userId");
        // A missing or non-numeric value gives 0.
        overlayDelay = json.optInt("overlayDelay");
        rewardNameMacro = json.isNull("rewardNameMacro") ? null : json.getString("rewardNameMacro");
        rewardAmountMacro = json.isNull("rewardAmountMacro") ? null : json.getString("rewardAmountMacro");
        JSONObject localized = json.optJSONObject("texts");
        // Without a "texts" object, the map stays empty and every lookup returns null.
        for (Iterator<String> it = localized != null ? localized.keys() : null; it != null && it.hasNext(); ) {
            String key = it.next();
            texts.put(key, localized.getString(key));
        }
        JSONArray schemes = json.optJSONArray("webViewSchemes");
        for (int i = 0; schemes != null && i < schemes.length(); i++) webViewSchemes.add(schemes.getString(i));
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    /** Seconds the player's overlay stays before it hides; 0 when the server sets none. */
    public int getOverlayDelay() {
        return overlayDelay;
    }

    public String getRewardNameMacro() {
        return rewardNameMacro;
    }

    public String getRewardAmountMacro() {
        return rewardAmountMacro;
    }

    /** The ad's text for a key (e.g. android_player_button_continue), in the device's language as the server sent it. */
    public String getLocalizedText(String key) {
        return texts.get(key);
    }

    public boolean isWebViewScheme(String scheme) {
        return scheme != null && webViewSchemes.contains(scheme);
    }

    /** Fills a URL's macros: the given ones, then the app, user, session, GDPR flags, SDK version, OS version and model. */
    public String replaceMacros(String url, HashMap<String, Object> macros, SdkManager manager, int osVersion, String model) {
        // Works on a copy, so the caller's map is left unchanged. The fixed macros below override
        // given ones with the same key.
        HashMap<String, Object> all = new HashMap<>(macros);
        all.put("[APPID]", appId);
        all.put("[USERID]", userId);
        all.put("[SESSIONID]", manager != null ? manager.getSession().getSessionId() : null);
        all.put("[SDKVERSION]", manager != null ? manager.getVersion() : null);
        // The GDPR flags come from the SdkConfig singleton as 1 or 0.
        all.put("[GDPR]", SdkConfig.getInstance().isGDPRApplicable() ? 1 : 0);
        all.put("[CONSENT]", SdkConfig.getInstance().hasUserConsent() ? 1 : 0);
        all.put("[OSVERSION]", osVersion);
        all.put("[DEVICEMODEL]", model);
        for (Map.Entry<String, Object> macro : all.entrySet()) {
            // Each value is URL-encoded and null becomes empty, e.g. a model "A B" is written as
            // A%20B.
            url = url.replace(macro.getKey(), macro.getValue() == null ? "" : Uri.encode(String.valueOf(macro.getValue())));
        }
        return url;
    }
}
