// Stand-in for the Vungle SDK's NativeAd (vungle-ads, not on the registry): a native ad's texts.
package com.vungle.ads;

import com.vungle.ads.internal.AdInternal;

public class NativeAd extends BaseAd {
    private final String adTitle;
    private final String adBodyText;
    private final String adCallToActionText;
    private final Double adStarRating;
    private final String adSponsoredText;

    public NativeAd(String creativeId, AdInternal adInternal, String adTitle, String adBodyText,
                    String adCallToActionText, Double adStarRating, String adSponsoredText) {
        super(creativeId, adInternal);
        this.adTitle = adTitle;
        this.adBodyText = adBodyText;
        this.adCallToActionText = adCallToActionText;
        this.adStarRating = adStarRating;
        this.adSponsoredText = adSponsoredText;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdBodyText() {
        return adBodyText;
    }

    public String getAdCallToActionText() {
        return adCallToActionText;
    }

    public Double getAdStarRating() {
        return adStarRating;
    }

    public String getAdSponsoredText() {
        return adSponsoredText;
    }
}
