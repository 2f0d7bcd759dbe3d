// Stand-in for Google Mobile Ads' LoadAdError (its public API, play-services-ads-api, is not on the registry).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
