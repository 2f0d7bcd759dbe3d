// Stand-in for Verve's HyBidAdView (hybid.sdk, not on a registry): the banner view that holds the ad's WebView.
package net.pubnative.lite.sdk.views;

import android.content.Context;
import android.widget.FrameLayout;

public class HyBidAdView extends FrameLayout {
    public HyBidAdView(Context context) {
        super(context);
    }
}
