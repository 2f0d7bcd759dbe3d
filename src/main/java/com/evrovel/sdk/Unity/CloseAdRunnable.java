/*
 * Wraps one ad's Close so the wrapper can post it to the plugin's handler instead of closing on
 * the caller's thread.
 */
package com.evrovel.sdk.Unity;

import com.evrovel.sdk.NAd;

public final class CloseAdRunnable implements Runnable {
    public final NAd ad;

    public CloseAdRunnable(NAd ad) {
        this.ad = ad;
    }

    @Override
    public final void run() {
        ad.Close();
    }
}
