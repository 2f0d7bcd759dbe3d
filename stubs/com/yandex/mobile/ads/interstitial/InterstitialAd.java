// Stand-in for Yandex Mobile Ads' InterstitialAd (mobileads, not on the registry): searched through by reflection only.
package com.yandex.mobile.ads.interstitial;

/**
 * Empty in this stub, unlike the Yandex Mobile Ads class, which has members such as show().
 */
public class InterstitialAd {
}
