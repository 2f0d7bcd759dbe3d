/*
 * Runnable that sends one GET to a fixed URL using headers from the shared HttpHelper, and logs
 * the status code or the failure. The response body is never read.
 */
package com.evrovel.sdk;

import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpGetTask implements Runnable {
    public final HttpHelper helper;
    public final String url;

    public HttpGetTask(HttpHelper helper, String url) {
        this.helper = helper;
        this.url = url;
    }

    @Override public final void run() {
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(this.url);

            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");

            helper.setHeaders(urlConnection);

            // Reading the response code is what actually sends the request and waits for the
            // reply.
            int responseCode = urlConnection.getResponseCode();

            EvrovelPlugin.NLogI("GET success " + this.url + ": " + responseCode);
        } catch (Exception e) {
            EvrovelPlugin.NLogW("GET error " + this.url + ": " + e.getMessage());
        }
        // Disconnect runs after both success and failure, as long as a connection was opened.
        if (urlConnection != null) {
            urlConnection.disconnect();
        }
    }
}
