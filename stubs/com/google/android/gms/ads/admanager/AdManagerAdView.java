// Stand-in for Google Mobile Ads' AdManagerAdView (its public API, play-services-ads-api, is not on the registry): the Ad Manager banner view.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.widget.FrameLayout;

public class AdManagerAdView extends FrameLayout {
    public AdManagerAdView(Context context) {
        super(context);
    }
}
