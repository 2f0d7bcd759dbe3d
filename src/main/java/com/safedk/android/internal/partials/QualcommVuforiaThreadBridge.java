/*
 * Sends a thread report for the "com.qualcomm.vuforia" key before starting the given thread;
 * starting the thread is never blocked.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

public class QualcommVuforiaThreadBridge {

    public static void threadStart(Thread thread){
        Logger.d("QualcommVuforiaThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/QualcommVuforiaThreadBridge;->threadStart(Ljava/lang/Thread;)V");
        ThreadBridge.sendThreadReport("com.qualcomm.vuforia");
        thread.start();
    }
}
