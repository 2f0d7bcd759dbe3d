/*
 * Sends a thread report for the "com.bridano" key and then starts the thread; starting the thread
 * is never blocked.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

public class BridaNoThreadBridge {

    public static void threadStart(Thread thread){
        Logger.d("BridaNoThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/BridaNoThreadBridge;->threadStart(Ljava/lang/Thread;)V");
        ThreadBridge.sendThreadReport("com.bridano");
        thread.start();
    }
}
