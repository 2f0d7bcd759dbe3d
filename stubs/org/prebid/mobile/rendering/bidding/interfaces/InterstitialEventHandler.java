// Stand-in for Prebid Mobile's InterstitialEventHandler (prebid-mobile-sdk, not on the registry): the ad server's side of a Prebid interstitial, searched for by type.
package org.prebid.mobile.rendering.bidding.interfaces;

public interface InterstitialEventHandler {
}
