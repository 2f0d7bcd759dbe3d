/*
 * Wraps URL connection calls made for the "com.immersion" key, so each call first checks
 * NetworkBridge.isNetworkEnabled. When the key is disabled, opening a connection or reading its
 * stream or response code throws IOException with "Network access denied.", while disconnect
 * silently does nothing. When the key is enabled, reads take a start time just before the call and
 * pass it to NetworkBridge.monitorRequest with the URL, and the input stream goes through
 * CreativeInfoManager before it reaches the caller. urlConnectionGetInputStream fills
 * NetworkBridge.b and httpUrlConnectionDisconnect removes from it, so the two share that state.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.d;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

/**
 * Bridge for Immersion network partials.
 */
public class HapticNetworkBridge {

    public static URLConnection urlOpenConnection(URL aUrl) throws IOException {
        Logger.d("HapticNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/HapticNetworkBridge;->urlOpenConnection(Ljava/net/URL;)Ljava/net/URLConnection;");

        if (NetworkBridge.isNetworkEnabled("com.immersion")) {
            return aUrl.openConnection();
        } else {
            throw new IOException("Network access denied.");
        }
    }

    public static InputStream urlConnectionGetInputStream(URLConnection aUrlConnection) throws IOException {
        Logger.d("HapticNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/HapticNetworkBridge;->urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");

        if (NetworkBridge.isNetworkEnabled("com.immersion")) {
            // start is taken before getHeaderFields and getInputStream, which connect and read the
            // response, so the start given to monitorRequest comes before the request itself.
            long start = System.currentTimeMillis();
            String url = aUrlConnection.getURL().toString();
            Map<String, List<String>> headerFields = aUrlConnection.getHeaderFields();
            InputStream result = CreativeInfoManager.a("com.immersion" ,url , aUrlConnection.getInputStream(), headerFields);
            NetworkBridge.monitorRequest("com.immersion", start, url);
            // Only an HTTP connection whose returned stream is of type d is stored in
            // NetworkBridge.b, keyed by that connection, so httpUrlConnectionDisconnect can find
            // it later.
            if (aUrlConnection instanceof HttpURLConnection) {
                if (result instanceof d) {
                    Logger.d("SafeDKNetwork", "following HttpURLConnection:" + aUrlConnection + " and stream: " + result);
                    NetworkBridge.b.put((HttpURLConnection)aUrlConnection, (d)result);
                    ((d) result).a((HttpURLConnection) aUrlConnection);
                }
            }
            return result;
        } else {
            throw new IOException("Network access denied.");
        }
    }

    public static int httpUrlConnectionGetResponseCode(HttpURLConnection aHttpUrlConnection) throws IOException {
        Logger.d("HapticNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/HapticNetworkBridge;->httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");
        if (NetworkBridge.isNetworkEnabled("com.immersion")) {
            // The URL and the CreativeInfoManager call come after getResponseCode, so a failing
            // request throws before either is reached.
            long start = System.currentTimeMillis();
            int result = aHttpUrlConnection.getResponseCode();
            String url = aHttpUrlConnection.getURL().toString();
            NetworkBridge.monitorRequest("com.immersion", start, url);
            CreativeInfoManager.a("com.immersion", url);
            return result;
        } else {
            throw new IOException("Network access denied.");
        }
    }

    public static void httpUrlConnectionDisconnect(HttpURLConnection aHttpUrlConnection) {
        Logger.d("HapticNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/HapticNetworkBridge;->httpUrlConnectionDisconnect(Ljava/net/HttpURLConnection;)V");
        if (NetworkBridge.isNetworkEnabled("com.immersion")) {
            
            // Any Throwable from the lookup is swallowed, so the connection is still disconnected.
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
}
