// Stand-in for Google Mobile Ads' MobileAds (its public API, play-services-ads-api, is not on the registry): the SDK's version.
package com.google.android.gms.ads;

public class MobileAds {
    private static final VersionInfo VERSION = new VersionInfo(23, 6, 0);

    /**
     * Always 23.6.0 here; the SDK reports its own linked version.
     */
    public static VersionInfo getVersion() {
        return VERSION;
    }
}
