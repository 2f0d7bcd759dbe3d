/*
 * Gates network calls made for the "com.whiteops.sdk" key on NetworkBridge.isNetworkEnabled,
 * refusing each call in its own way: an empty Network array, an IOException, an
 * UnknownHostException, or no action at all for disconnect and WebView loads. Allowed calls mostly
 * pass straight through. Output streams are wrapped by CreativeInfoManager and their start time
 * goes to NetworkBridge.monitorRequest, response codes are reported the same way, and WebView
 * loads are first logged through NetworkBridge.logWebviewLoadURLRequest.
 * httpUrlConnectionDisconnect removes the connection's entry from the shared NetworkBridge.b
 * before disconnecting.
 */
package com.safedk.android.internal.partials;

import android.annotation.TargetApi;
import android.net.ConnectivityManager;
import android.net.Network;
import android.webkit.WebView;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.d;
import com.safedk.android.utils.Logger;
import com.safedk.android.utils.g;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

/**
 * Bridge for WhiteOps network partials.
 */
public class WhiteOpsNetworkBridge {

    @TargetApi(21)
    public static Network[] connectivityManagerGetAllNetworks(ConnectivityManager cm) {
        Logger.d("WhiteOpsNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/WhiteOpsNetworkBridge;->connectivityManagerGetAllNetworks(Landroid/net/ConnectivityManager;)[Landroid/net/Network;");
        if (NetworkBridge.isNetworkEnabled("com.whiteops.sdk")) {
            return cm.getAllNetworks();
        } else {
            return new Network[0];
        }
    }

    public static URLConnection urlOpenConnection(URL aUrl) throws IOException {
        Logger.d("WhiteOpsNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/WhiteOpsNetworkBridge;->urlOpenConnection(Ljava/net/URL;)Ljava/net/URLConnection;");

        if (NetworkBridge.isNetworkEnabled("com.whiteops.sdk")) {
            return aUrl.openConnection();
        } else {
            throw new IOException("Network access denied.");
        }
    }

    public static OutputStream urlConnectionGetOutputStream(URLConnection aUrlConnection) throws IOException {
        Logger.d("WhiteOpsNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/WhiteOpsNetworkBridge;->urlConnectionGetOutputStream(Ljava/net/URLConnection;)Ljava/io/OutputStream;");

        if (NetworkBridge.isNetworkEnabled("com.whiteops.sdk")) {
            // start comes before getOutputStream, which opens the connection if needed, so
            // monitorRequest gets a time from before the request. The caller writes to the wrapper
            // returned by CreativeInfoManager, not to the raw stream.
            long start = System.currentTimeMillis();
            ((Boolean) g.a(aUrlConnection, "connected")).booleanValue();
            OutputStream os = aUrlConnection.getOutputStream();
            String url = aUrlConnection.getURL().toString();
            OutputStream result = CreativeInfoManager.a("com.whiteops.sdk" ,url , os);
            NetworkBridge.monitorRequest("com.whiteops.sdk", start, url);
            return result;
        } else {
            throw new IOException("Network access denied.");
        }
    }

    public static int httpUrlConnectionGetResponseCode(HttpURLConnection aHttpUrlConnection) throws IOException {
        Logger.d("WhiteOpsNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/WhiteOpsNetworkBridge;->httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");
        if (NetworkBridge.isNetworkEnabled("com.whiteops.sdk")) {
            // The response code is read first, so a failing request throws before anything is
            // reported.
            long start = System.currentTimeMillis();
            int result = aHttpUrlConnection.getResponseCode();
            String url = aHttpUrlConnection.getURL().toString();
            NetworkBridge.monitorRequest("com.whiteops.sdk", start, url);
            CreativeInfoManager.a("com.whiteops.sdk", url);
            return result;
        } else {
            throw new IOException("Network access denied.");
        }
    }

    public static void httpUrlConnectionDisconnect(HttpURLConnection aHttpUrlConnection) {
        Logger.d("WhiteOpsNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/WhiteOpsNetworkBridge;->httpUrlConnectionDisconnect(Ljava/net/HttpURLConnection;)V");
        if (NetworkBridge.isNetworkEnabled("com.whiteops.sdk")) {
            
            // Any Throwable from the lookup is swallowed, so disconnect still runs.
            try {
                d handler = NetworkBridge.b.remove(aHttpUrlConnection);
                if (handler!=null) {
                    handler.a();
                }
            } catch (Throwable e) {
                 // just in case...
            }

            aHttpUrlConnection.disconnect();
        }
    }

    public static InetAddress getByName(String s) throws UnknownHostException {
        Logger.d("WhiteOpsNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/WhiteOpsNetworkBridge;->getByName(Ljava/lang/String;)Ljava/net/InetAddress;");
        if (NetworkBridge.isNetworkEnabled("com.whiteops.sdk")) {
            return InetAddress.getByName(s);
        } else {
            // This refusal carries no message, unlike the IOException refusals elsewhere in this
            // class.
            throw new UnknownHostException();
        }
    }

    public static void webviewLoadUrl(WebView aWebView, String aUrl) {
        Logger.d("WhiteOpsNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/WhiteOpsNetworkBridge;->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;)V");
        // When the key is disabled, the URL is neither logged nor loaded, and the caller gets no
        // signal.
        if (NetworkBridge.isNetworkEnabled("com.whiteops.sdk")) {
            NetworkBridge.logWebviewLoadURLRequest(aWebView, aUrl);
            aWebView.loadUrl(aUrl);
        }
    }
}
