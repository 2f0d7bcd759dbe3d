// Stand-in for Google Mobile Ads' RewardedAd (its public API, play-services-ads-api, is not on the registry): searched for by type only.
package com.google.android.gms.ads.rewarded;

public class RewardedAd {
}
