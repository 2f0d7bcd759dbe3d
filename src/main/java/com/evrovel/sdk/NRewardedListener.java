/*
 * Listener for rewarded ads, adding an optional no-op reward callback.
 */
package com.evrovel.sdk;

public interface NRewardedListener extends NAdListener {
    default void OnReward(NAd ad) {}
}
