// Stand-in for the Vungle SDK's BaseAd (vungle-ads, not on the registry): an ad, its creative id and the internal ad that holds its payload.
package com.vungle.ads;

import com.vungle.ads.internal.AdInternal;

public class BaseAd {
    private final String creativeId;
    private final AdInternal adInternal;

    public BaseAd(String creativeId, AdInternal adInternal) {
        this.creativeId = creativeId;
        this.adInternal = adInternal;
    }

    public String getCreativeId() {
        return creativeId;
    }
}
