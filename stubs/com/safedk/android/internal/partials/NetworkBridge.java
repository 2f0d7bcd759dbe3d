// Stand-in for the SafeDK runtime's NetworkBridge (SafeDK injects its runtime at build time; no registry serves
// it): network is enabled for every SDK; each request's URL, duration and SDK are recorded.
package com.safedk.android.internal.partials;

import android.util.Pair;
import android.webkit.WebView;

import com.safedk.android.internal.d;
import com.safedk.android.utils.Logger;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NetworkBridge
{
  private static final String TAG = "SafeDKNetwork";

  /** URL -> (duration in ms, SDK package) of the requests seen. */
  public static final Map<String, Pair<Long, String>> a = new ConcurrentHashMap<>();
  /** Connections whose response stream is followed. */
  public static final Map<HttpURLConnection, d> b = new ConcurrentHashMap<>();

  public static boolean isNetworkEnabled(String sdkPackage)
  {
    return true;
  }

  /** @param start the request's start, System.currentTimeMillis() */
  public static void monitorRequest(String sdkPackage, long start, String url)
  {
    a.put(url, new Pair<>(System.currentTimeMillis() - start, sdkPackage));
  }

  public static void logWebviewLoadURLRequest(WebView webView, String url)
  {
    Logger.d(TAG, "WebView " + webView + " loads " + url);
  }

  public static void logWebviewPageFinished(WebView webView, String url, String sdkPackage)
  {
    Logger.d(TAG, sdkPackage + " WebView " + webView + " finished " + url);
  }
}
