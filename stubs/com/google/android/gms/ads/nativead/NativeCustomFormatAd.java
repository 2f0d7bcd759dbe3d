// Stand-in for Google Mobile Ads' NativeCustomFormatAd (its public API, play-services-ads-api, is not on the registry): searched for by type only.
package com.google.android.gms.ads.nativead;

public interface NativeCustomFormatAd {
}
