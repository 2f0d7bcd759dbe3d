// Stand-in for the SafeDK runtime's ThreadBridge (SafeDK injects its runtime at build time; no registry serves
// it): counts the threads and tasks each SDK starts.
package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ThreadBridge
{
  /** SDK package -> threads and tasks started. */
  public static final Map<String, Integer> reports = new ConcurrentHashMap<>();

  public static void sendThreadReport(String sdkPackage)
  {
    int count = reports.merge(sdkPackage, 1, Integer::sum);
    Logger.d("SafeDKThread", sdkPackage + " starts thread #" + count);
  }
}
