// Stand-in for the SafeDK runtime's Logger (SafeDK injects its runtime at build time; no registry serves it):
// the instrumented code's log lines go to logcat.
package com.safedk.android.utils;

import android.util.Log;

public class Logger
{
  private static final String TAG = "SafeDK";

  public static void d(String message)
  {
    Log.d(TAG, message);
  }

  public static void d(String tag, String message)
  {
    Log.d(tag, message);
  }
}
