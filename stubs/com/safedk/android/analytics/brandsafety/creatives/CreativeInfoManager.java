// Stand-in for the SafeDK runtime's creative-info manager (SafeDK injects its runtime at build time; no registry
// serves it): follows the SDKs' network streams and logs the URLs they reach.
package com.safedk.android.analytics.brandsafety.creatives;

import com.safedk.android.internal.d;
import com.safedk.android.utils.Logger;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

public class CreativeInfoManager
{
  private static final String TAG = "SafeDK-Creatives";

  /** A response stream: wrapped so the network bridge can close it when its connection disconnects. */
  public static InputStream a(String sdkPackage, String url, InputStream in, Map<String, List<String>> headers)
  {
    Logger.d(TAG, sdkPackage + " reads " + url);
    return in == null ? null : new d(in);
  }

  public static OutputStream a(String sdkPackage, String url, OutputStream out)
  {
    Logger.d(TAG, sdkPackage + " writes " + url);
    return out;
  }

  public static void a(String sdkPackage, String url)
  {
    Logger.d(TAG, sdkPackage + " got a response from " + url);
  }
}
