// Stand-in for Google Mobile Ads' NativeAd (its public API, play-services-ads-api, is not on the registry): the native ad's assets.
package com.google.android.gms.ads.nativead;

import android.net.Uri;

import java.util.List;

public abstract class NativeAd {
    public abstract Image getIcon();

    public abstract String getAdvertiser();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract String getHeadline();

    public abstract String getPrice();

    public abstract Double getStarRating();

    public abstract String getStore();

    public abstract List<Image> getImages();

    public abstract static class Image {
        public abstract Uri getUri();
    }
}
