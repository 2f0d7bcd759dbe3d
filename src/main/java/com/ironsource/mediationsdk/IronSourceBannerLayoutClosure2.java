/*
 * Swaps the banner layout's content for a new ad view: removes every child, records adView through
 * access$202, then inserts it at index 0 with the given layout params.
 */
package com.ironsource.mediationsdk;

import android.view.View;
import android.widget.FrameLayout;

class IronSourceBannerLayoutClosure2 implements Runnable {

    final IronSourceBannerLayout bannerLayout;

    final View adView;

    final FrameLayout.LayoutParams layoutParams;

    IronSourceBannerLayoutClosure2(IronSourceBannerLayout bannerLayout, View adView, FrameLayout.LayoutParams layoutParams){
        this.bannerLayout = bannerLayout;
        this.adView = adView;
        this.layoutParams = layoutParams;
    }

    @Override
    public void run() {

        this.bannerLayout.removeAllViews();
        // Runs even when adView is null, so a null view clears the stored slot.
        IronSourceBannerLayout.access$202(this.bannerLayout, adView);
        if(this.adView != null){
            bannerLayout.addView(this.adView, 0, this.layoutParams);
        }
        
    }
}
