// Stand-in for SafeDK's generated thread partial for the WelreNex SDK (SafeDK writes these at build time; this
// one is not in the tree): reports the task, then runs it on the SDK's executor, like the other thread partials.
package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

import java.util.concurrent.Executor;

public class WelreNexThreadBridge
{
  public static void executorExecute(Executor executor, Runnable task)
  {
    Logger.d("WelreNexThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/WelreNexThreadBridge;->executorExecute(Ljava/util/concurrent/Executor;Ljava/lang/Runnable;)V");
    ThreadBridge.sendThreadReport("com.WelreNex");
    executor.execute(task);
  }
}
