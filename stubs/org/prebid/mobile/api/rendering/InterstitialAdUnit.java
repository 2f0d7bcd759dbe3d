// Stand-in for Prebid Mobile's InterstitialAdUnit (prebid-mobile-sdk, not on the registry): an interstitial ad unit and the event handler it renders through.
package org.prebid.mobile.api.rendering;

import org.prebid.mobile.rendering.bidding.interfaces.InterstitialEventHandler;

public class InterstitialAdUnit {
    private final InterstitialEventHandler eventHandler;

    public InterstitialAdUnit(InterstitialEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }
}
