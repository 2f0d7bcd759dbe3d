package com.evrovel.sdk;

/**
 * A marker type for interstitials; it adds nothing to NAdListener's callbacks.
 */
public interface NInterstitialListener extends NAdListener {
}
