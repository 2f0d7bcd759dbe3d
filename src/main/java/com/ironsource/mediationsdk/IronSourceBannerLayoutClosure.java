/*
 * Reports a failed banner load on the layout it was built with, passing the stored error to the
 * listener returned by access$100. When access$000 is false, it first logs the error and detaches
 * the view held through access$200, then notifies the listener.
 */
package com.ironsource.mediationsdk;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.IronSourceLoggerManager;

class IronSourceBannerLayoutClosure implements Runnable{

    final IronSourceBannerLayout bannerLayout;

    final IronSourceError error;

    IronSourceBannerLayoutClosure(IronSourceBannerLayout bannerLayout, IronSourceError error) {
        this.bannerLayout = bannerLayout;
        this.error = error;
    }

    @Override
    public void run() {

        // When access$000 returns true, the error is forwarded at once, with no logging, no view
        // removal and no null check on the listener.
        if(IronSourceBannerLayout.access$000(this.bannerLayout))
            IronSourceBannerLayout.access$100(this.bannerLayout).onBannerAdLoadFailed(this.error);
        else{
            IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onBannerAdLoadFailed() | internal | " + String.valueOf(this.error), 0);
            try{
                if(IronSourceBannerLayout.access$200(this.bannerLayout) != null) {
                    this.bannerLayout.removeView(IronSourceBannerLayout.access$200(this.bannerLayout));
                    // Clears the slot so later code no longer sees the detached view.
                    IronSourceBannerLayout.access$202(this.bannerLayout, null);
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
            // On this path a null listener is skipped, so the failure is then only logged.
            if(IronSourceBannerLayout.access$100(this.bannerLayout) != null){
                IronSourceBannerLayout.access$100(this.bannerLayout).onBannerAdLoadFailed(this.error);
            }
        }
    }
}
