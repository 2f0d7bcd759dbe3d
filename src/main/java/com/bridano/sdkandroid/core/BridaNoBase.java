package com.bridano.sdkandroid.core;

import android.content.Context;

import com.bridano.sdkandroid.core.interfaces.BridaNoCallBack;

/** The SDK's public API, which BridaNo runs through its manager. */
public abstract class BridaNoBase {
    public abstract void init(Context context, String appId);

    /**
     * The consent flag comes before the GDPR flag here, the reverse of the setters' order.
     */
    public abstract void init(Context context, String appId, boolean userConsent, boolean isGDPRApplicable);

    /**
     * Each variant without zoneCode has a matching variant that takes a zone.
     */
    public abstract void requestAdForPlacement(String placementCode, BridaNoCallBack listener);

    public abstract void requestAdForPlacement(String placementCode, String zoneCode, BridaNoCallBack listener);

    public abstract boolean videoIsAvailableForPlacement(String placementCode);

    public abstract boolean videoIsAvailableForPlacement(String placementCode, String zoneCode);

    public abstract void playAdForPlacement(Context context, String placementCode, int animId);

    public abstract void playAdForPlacement(Context context, String placementCode, String zoneCode, int animId);

    public abstract void setBridaNoCallBack(String placementCode, BridaNoCallBack callBack);

    public abstract void setBridaNoCallBack(String placementCode, String zoneCode, BridaNoCallBack callBack);

    public abstract void setGDPRApplicable(boolean isGDPRApplicable);

    public abstract void setUserConsent(boolean hasUserConsent);

    public abstract boolean isGDPRApplicable();

    public abstract boolean hasUserConsent();

    public abstract void setVerboseTag(boolean isVerbose);
}
