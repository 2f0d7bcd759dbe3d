package com.mibefen.sdk.adapter;

/** Told when a natively displayed ad was verified (the display event of a custom mediation). */
public interface AdQualityListener {
    /**
     * The ad is typed Object so any network's ad type can be passed.
     */
    void onAdDisplayVerified(Object ad);
}
