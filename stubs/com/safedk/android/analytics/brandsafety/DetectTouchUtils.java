// Stand-in for the SafeDK runtime's touch detection (SafeDK injects its runtime at build time; no registry
// serves it): remembers when the user last touched an instrumented activity.
package com.safedk.android.analytics.brandsafety;

import android.view.MotionEvent;

public class DetectTouchUtils
{
  public static long lastTouchTime;

  public static void activityOnTouch(MotionEvent event)
  {
    if (event != null && event.getAction() == MotionEvent.ACTION_DOWN)
      lastTouchTime = event.getEventTime();
  }
}
