package com.evrovel.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Requests to the ad server: JSON bodies, the SDK's headers on every request. */
public class HttpHelper {
    final String _appId;
    final String _framework;

    public HttpHelper(String appId, String framework) {
        _appId = appId;
        _framework = framework;
    }

    public void setHeaders(HttpURLConnection connection) {
        // Allows 10 s to connect and 10 s for each read, on every request.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestProperty("User-Agent", "EvrovelSDK/" + EvrovelPlugin.Version + " (" + _framework + ")");
        connection.setRequestProperty("X-Evrovel-App", _appId);
    }

    /** Sends a request to the ad server; null body means GET. Returns the status code and the body. */
    public Response Request(String path, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(EvrovelPlugin._serverUrl + path).openConnection();
        try {
            setHeaders(connection);
            // Only a request with a body is a POST, and the body goes out as UTF-8 JSON.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // Statuses from 400 up read the error stream, so an error's body still reaches the
            // caller. With no error stream, the body is empty.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream s = in) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = s.read(buffer)) > 0; ) content.write(buffer, 0, n);
                }
            }
            // Answers every status, errors included; only an I/O failure throws.
            return new Response(code, content.toString("UTF-8"));
        } finally {
            // Disconnects on every path.
            connection.disconnect();
        }
    }

    public static class Response {
        public final int code;
        public final String body;

        Response(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }
}
