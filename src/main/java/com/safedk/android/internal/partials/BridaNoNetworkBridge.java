/*
 * Gates network calls made under the "com.bridano" key on NetworkBridge.isNetworkEnabled. It
 * covers connectivity queries, URLConnection streams and response codes, disconnects, WebView
 * loads and Volley queue additions. Allowed stream and response-code calls are timed and passed to
 * NetworkBridge.monitorRequest. Denied calls return null or false, throw IOException, or do
 * nothing, depending on the method. The input-stream method puts an entry in NetworkBridge.b keyed
 * by HttpURLConnection, and httpUrlConnectionDisconnect removes that entry and calls a() on it.
 */
package com.safedk.android.internal.partials;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Pair;
import android.webkit.WebView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.d;
import com.safedk.android.utils.Logger;
import com.safedk.android.utils.g;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class BridaNoNetworkBridge {

    public static NetworkInfo connectivityManagerGetActiveNetworkInfo(ConnectivityManager manager) {
        Logger.d("BridaNoNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/BridaNoNetworkBridge;->connectivityManagerGetActiveNetworkInfo(Landroid/net/ConnectivityManager;)Landroid/net/NetworkInfo;");
        if (NetworkBridge.isNetworkEnabled("com.bridano")) {
            return manager.getActiveNetworkInfo();
        }

        // Null is what the platform returns when no network is active, so denied callers behave as
        // if offline.
        return null;
    }

    public static boolean networkInfoIsConnectedOrConnecting(NetworkInfo ni) {
        Logger.d("BridaNoNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/BridaNoNetworkBridge;->networkInfoIsConnectedOrConnecting(Landroid/net/NetworkInfo;)Z");
        if (NetworkBridge.isNetworkEnabled("com.bridano")) {
            return ni.isConnectedOrConnecting();
        }
        // This returns false when denied; ni is then never read, so a null ni does not fail here.
        return false;
    }

    public static URLConnection urlOpenConnection(URL url) throws IOException{
        Logger.d("BridaNoNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/BridaNoNetworkBridge;->urlOpenConnection(Ljava/net/URL;)Ljava/net/URLConnection;");
        if (NetworkBridge.isNetworkEnabled("com.bridano")) {
            return url.openConnection();
        }
        throw new IOException("Network access denied.");
    }

    public static InputStream urlConnectionGetInputStream(URLConnection urlConnection) throws IOException{
        Logger.d("BridaNoNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/BridaNoNetworkBridge;->urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");
        if (NetworkBridge.isNetworkEnabled("com.bridano")) {
            // The start time is taken before getInputStream, so the duration passed to
            // monitorRequest covers the wait for the response.
            long start = System.currentTimeMillis();
            String url = urlConnection.getURL().toString();
            Map<String, List<String>> allHeaders = urlConnection.getHeaderFields();
            // The caller receives whatever CreativeInfoManager.a returns for the raw stream and
            // headers, which is not necessarily the connection's own stream.
            InputStream in = CreativeInfoManager.a("com.bridano",
                    url, urlConnection.getInputStream(), allHeaders);
            NetworkBridge.monitorRequest("com.bridano", start, url);
            // Only an HttpURLConnection whose returned stream is a d gets recorded; for any other
            // pair, httpUrlConnectionDisconnect later finds nothing in NetworkBridge.b.
            if (urlConnection instanceof HttpURLConnection && in instanceof d) {
                Logger.d("SafeDKNetwork",
                         "following HttpURLConnection:" + urlConnection + " and stream: " + in);
                d safedkStream = (d)in;
                HttpURLConnection httpUrlConnection = (HttpURLConnection)urlConnection;
                // The stream is stored keyed by this connection before a(httpUrlConnection) is
                // called, so httpUrlConnectionDisconnect can find the same stream by that key.
                NetworkBridge.b.put(httpUrlConnection, safedkStream);
                safedkStream.a(httpUrlConnection);
            }
            return in;
        }
        throw new IOException("Network access denied.");
    }

    public static OutputStream urlConnectionGetOutputStream(URLConnection urlConnection) throws IOException{
        Logger.d("BridaNoNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/BridaNoNetworkBridge;->urlConnectionGetOutputStream(Ljava/net/URLConnection;)Ljava/io/OutputStream;");
        if (NetworkBridge.isNetworkEnabled("com.bridano")) {
            long start = System.currentTimeMillis();
            boolean isConnected = (Boolean) g.a(urlConnection,
                    "connected");
            OutputStream out = urlConnection.getOutputStream();

            String url = urlConnection.getURL().toString();

            OutputStream outputStream = CreativeInfoManager.a("com.bridano",
                    url, out);
            NetworkBridge.monitorRequest("com.bridano", start, url);
            return outputStream;
        }
        throw new IOException("Network access denied.");
    }


    public static int httpUrlConnectionGetResponseCode(HttpURLConnection urlConnection) throws IOException{
        Logger.d("BridaNoNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/BridaNoNetworkBridge;->httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");
        // The initial 0 is never returned: the enabled path overwrites it and the denied path
        // throws.
        int result = 0;
        if (NetworkBridge.isNetworkEnabled("com.bridano")) {
            long start = System.currentTimeMillis();
            result = urlConnection.getResponseCode();
            String url = urlConnection.getURL().toString();
            NetworkBridge.monitorRequest("com.bridano", start, url);

            // This runs after monitorRequest, and only once getResponseCode has returned; an
            // IOException from the connection skips both calls.
            CreativeInfoManager.a("com.bridano", url);

            return result;
        }
        throw new IOException("Network access denied.");
    }

    public static void httpUrlConnectionDisconnect(HttpURLConnection urlConnection) {
        Logger.d("BridaNoNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/BridaNoNetworkBridge;->httpUrlConnectionDisconnect(Ljava/net/HttpURLConnection;)V");
        if (NetworkBridge.isNetworkEnabled("com.bridano")) {
            try {
                // Close the stream if needed
                d safedkStream = NetworkBridge.b.remove(urlConnection);
                // remove returns null when this connection never went through
                // urlConnectionGetInputStream here, or was already disconnected, so a second
                // disconnect does not touch the stream again.
                if (safedkStream != null){
                    safedkStream.a();
                }
            } catch (Throwable e) {
                //nothing to do
            }
            // This still runs if the lookup or a() throws, because the catch swallows any
            // Throwable. When network is denied, neither step runs.
            urlConnection.disconnect();
        }
    }

    public static void webviewLoadUrl(WebView webview, String url) {
        Logger.d("BridaNoNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/BridaNoNetworkBridge;->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;)V");
        if (NetworkBridge.isNetworkEnabled("com.bridano")) {
            // The request is logged before loadUrl; a denied call neither logs nor loads, leaving
            // the WebView unchanged.
            NetworkBridge.logWebviewLoadURLRequest(webview, url);
            webview.loadUrl(url);
        }
    }

    public static void webViewOnPageFinished(WebView webview, String url){
        Logger.d("BridaNoNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/BridaNoNetworkBridge;->webViewOnPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
        // There is no key check here: the page-finished event is passed on for the key whether or
        // not network is enabled.
        NetworkBridge.logWebviewPageFinished(webview, url, "com.bridano");
    }

    public static <T> Request<T> volleyRequestQueueAdd(RequestQueue queue, Request<T> request) {
        Logger.d("BridaNoNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/BridaNoNetworkBridge;->volleyRequestQueueAdd(Lcom/android/volley/RequestQueue;Lcom/android/volley/Request;)Lcom/android/volley/Request;");
        Request<T> newRequest = request;
        if (NetworkBridge.isNetworkEnabled("com.bridano")) {

            // Only the first add for a URL records an entry, a Pair of 0 and the key. A later add
            // of the same URL keeps the existing Pair, even if another key wrote it.
            if (!NetworkBridge.a.containsKey(request.getUrl())) {
                NetworkBridge.a.put(request.getUrl(), new Pair<>(0l, "com.bridano"));
            }

            newRequest = queue.add(newRequest);
        }

        // Denied requests come back unchanged and never reach the queue.
        return newRequest;
    }

}
