// Stand-in for the SafeDK runtime's DexBridge (SafeDK injects its runtime at build time; no registry serves it):
// every SDK is enabled; measures start through StartTimeStats; "empty objects" are built for disabled paths.
package com.safedk.android.internal;

import com.safedk.android.analytics.StartTimeStats;

public class DexBridge
{
  public static boolean isSDKEnabled(String sdkPackage)
  {
    return true;
  }

  /** @param sdkAndMethod "sdk.package|Lclass;->method(..)V" */
  public static void startMeasureIfSDKEnabled(String sdkAndMethod)
  {
    int bar = sdkAndMethod.indexOf('|');
    String sdk = bar < 0 ? sdkAndMethod : sdkAndMethod.substring(0, bar);
    if (isSDKEnabled(sdk))
      StartTimeStats.getInstance().startMeasure(sdk, sdkAndMethod.substring(bar + 1));
  }

  /** @param descriptor a type descriptor such as "Landroid/os/Bundle;": a new instance, "" for String, else null */
  public static Object generateEmptyObject(String descriptor)
  {
    String name = descriptor.substring(1, descriptor.length() - 1).replace('/', '.');
    if (name.equals("java.lang.String"))
      return "";
    try
    {
      return Class.forName(name).getDeclaredConstructor().newInstance();
    }
    catch (Exception | LinkageError e)
    {
      return null;
    }
  }
}
