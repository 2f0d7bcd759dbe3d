// Stand-in for the SafeDK runtime's FilesBridge (SafeDK injects its runtime at build time; no registry serves
// it): file access is enabled for every SDK.
package com.safedk.android.internal.partials;

public class FilesBridge
{
  public static boolean isFilesEnabled(String sdkPackage)
  {
    return true;
  }
}
