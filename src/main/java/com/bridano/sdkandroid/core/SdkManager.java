package com.bridano.sdkandroid.core;

import com.safedk.android.internal.partials.BridaNoNetworkBridge;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The SDK's manager as the core sees it (BridaNoManager is the one that runs): its session and version, closing a
 * placement with its result, and the SDK's requests, which run in order on one background thread. */
public class SdkManager {
    private static final String VERSION = "2.0.0";
    /**
     * One thread runs the requests in the order they were submitted. As a daemon thread, it never
     * keeps the process alive on its own.
     */
    private static final ExecutorService REQUESTS = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "BridaNo");
        thread.setDaemon(true);
        return thread;
    });
    private static SdkManager instance;

    /**
     * volatile, so a value written on one thread is seen by readers on other threads.
     */
    protected volatile AppSettings settings;

    /**
     * Each manager built becomes the one getInstance answers. Until one is built, getInstance
     * answers null.
     */
    protected SdkManager() {
        instance = this;
    }

    public static SdkManager getInstance() {
        return instance;
    }

    public SdkSession getSession() {
        return SdkSession.getInstance();
    }

    public String getVersion() {
        return VERSION;
    }

    /** The host app's settings, once the ad server sent them. */
    public AppSettings getSettings() {
        return settings;
    }

    /** Hands the placement's result to its callback. */
    public void closePlacement(PlacementWithZone placementWithZone, String result) {
        getSession().sendResult(placementWithZone, result);
    }

    /** Runs the task on the SDK's background thread, after the requests before it. */
    public static void execute(Runnable task) {
        REQUESTS.execute(task);
    }

    /** GETs a URL (through SafeDK's network bridge, as the SDK's calls are) and answers its body. */
    public static byte[] request(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) BridaNoNetworkBridge.urlOpenConnection(new URL(url));
        try {
            // Any status but 200 is an error, even another 2xx, and that response's body is not
            // read.
            int status = BridaNoNetworkBridge.httpUrlConnectionGetResponseCode(connection);
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = BridaNoNetworkBridge.urlConnectionGetInputStream(connection)) {
                byte[] buffer = new byte[8192];
                // Copies the body in 8 KB chunks until the stream ends.
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            }
            return body.toByteArray();
        } finally {
            // Disconnects on every path, including an error status or a failed read.
            BridaNoNetworkBridge.httpUrlConnectionDisconnect(connection);
        }
    }

    /** GETs a URL on the background thread, for its effect (tracking, reports): a failure is logged. */
    public static void send(final String url) {
        // Queued behind the earlier requests. The caller never hears the outcome, and a failure is
        // only logged.
        execute(() -> {
            try {
                request(url);
            } catch (IOException e) {
                SdkLogger.log(false, "SdkManager", "request failed: " + e.getMessage(), SdkLogger.LogType.LOG_ERROR);
            }
        });
    }
}
