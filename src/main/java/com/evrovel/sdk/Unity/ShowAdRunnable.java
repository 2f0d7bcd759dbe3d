/*
 * Shows one ad on the wrapper's activity when run. The wrapper posts it to the plugin's handler,
 * so Show runs on that handler's thread.
 */
package com.evrovel.sdk.Unity;

import com.evrovel.sdk.NAd;

public final class ShowAdRunnable implements Runnable {
    public final UnityWrapper wrapper;
    public final NAd ad;

    public ShowAdRunnable(UnityWrapper wrapper, NAd ad) {
        this.wrapper = wrapper;
        this.ad = ad;
    }

    @Override
    public final void run() {
        ad.Show(wrapper._activity);
    }
}
