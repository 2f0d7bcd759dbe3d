// Stand-in for the SafeDK runtime's start-time statistics (SafeDK injects its runtime at build time; no registry
// serves it): records how long each instrumented method of each SDK took.
package com.safedk.android.analytics;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class StartTimeStats
{
  private static final StartTimeStats instance = new StartTimeStats();

  private final Map<String, Long> started = new HashMap<>();
  private final Map<String, String> sdks = new HashMap<>();
  /** SDK package -> total measured milliseconds. */
  public final Map<String, Long> totals = new HashMap<>();

  public static StartTimeStats getInstance()
  {
    return instance;
  }

  public synchronized void startMeasure(String sdk, String method)
  {
    started.put(method, SystemClock.elapsedRealtime());
    sdks.put(method, sdk);
  }

  public synchronized void stopMeasure(String method)
  {
    Long start = started.remove(method);
    String sdk = sdks.remove(method);
    if (start != null)
      totals.merge(sdk, SystemClock.elapsedRealtime() - start, Long::sum);
  }
}
