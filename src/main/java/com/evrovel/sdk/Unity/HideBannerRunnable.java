/*
 * Wraps one banner's Hide so the wrapper can post it to the plugin's handler, keeping the hide off
 * the caller's thread.
 */
package com.evrovel.sdk.Unity;

import com.evrovel.sdk.NBanner;

public final class HideBannerRunnable implements Runnable {
    public final NBanner banner;

    public HideBannerRunnable(NBanner banner) {
        this.banner = banner;
    }

    @Override
    public final void run() {
        banner.Hide();
    }
}
