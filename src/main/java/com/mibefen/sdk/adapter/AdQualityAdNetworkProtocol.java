package com.mibefen.sdk.adapter;

import com.mibefen.sdk.engine.adformat.AdFormat;

/** Implemented by a publisher's custom network: told when one of its ads was blocked, so it can drop it from its cache. */
public interface AdQualityAdNetworkProtocol {
    /**
     * adView is typed Object so any network's view type can be passed.
     */
    void onAdBlockedCleanCache(String mediationAdUnitId, AdFormat adFormat, Object adView, String adNetworkUnitId, String creativeId);
}
