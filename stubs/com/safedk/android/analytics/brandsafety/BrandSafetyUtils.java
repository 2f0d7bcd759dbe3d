// Stand-in for the SafeDK runtime's brand-safety utilities (SafeDK injects its runtime at build time; no
// registry serves it): logs an ad click, the intent an SDK starts.
package com.safedk.android.analytics.brandsafety;

import android.content.Intent;

import com.safedk.android.utils.Logger;

public class BrandSafetyUtils
{
  public static void detectAdClick(Intent intent, String sdkPackage)
  {
    Logger.d("SafeDK-BrandSafety", sdkPackage + " ad click: " + intent);
  }
}
