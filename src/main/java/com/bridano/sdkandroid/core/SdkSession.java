package com.bridano.sdkandroid.core;

import android.content.Context;

import com.bridano.sdkandroid.core.interfaces.BridaNoCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** The running session: its id, the host's context, each placement's callback, and the results of closed ads
 * that wait for the host to come back (BridaNo.onStart). */
public class SdkSession {
    private static SdkSession instance;

    private Context context;
    private String sessionId;
    /**
     * Callbacks have no order. Results keep the order they were set in, so sendResults hands them
     * out oldest first.
     */
    private final Map<PlacementWithZone, BridaNoCallBack> callBacks = new HashMap<>();
    private final Map<PlacementWithZone, String> results = new LinkedHashMap<>();

    public static synchronized SdkSession getInstance() {
        if (instance == null) {
            instance = new SdkSession();
        }
        return instance;
    }

    /** Starts a new session of the host app. */
    public void start(Context context) {
        // Keeps the application context, so the session never holds on to an activity.
        this.context = context.getApplicationContext();
        // Each start makes a new random id, so a restarted session never reuses the previous one.
        sessionId = UUID.randomUUID().toString();
    }

    public Context getContext() {
        return context;
    }

    public String getSessionId() {
        return sessionId;
    }

    public synchronized void setCallBack(PlacementWithZone placement, BridaNoCallBack callBack) {
        callBacks.put(placement, callBack);
    }

    public synchronized BridaNoCallBack getCallBack(PlacementWithZone placement) {
        return callBacks.get(placement);
    }

    public synchronized ArrayList<PlacementWithZone> getPlacements() {
        return new ArrayList<>(callBacks.keySet());
    }

    /** Keeps a placement's result until it is sent. */
    public synchronized void setResult(PlacementWithZone placement, String result) {
        // A second result for the same placement replaces the first but keeps the first one's
        // position.
        results.put(placement, result);
    }

    /** Hands a placement's result to its callback. */
    public void sendResult(PlacementWithZone placement, String result) {
        BridaNoCallBack callBack;
        // The result is removed and the callback read under the lock, but the callback runs
        // outside it. This lets the callback call the session's synchronized methods.
        synchronized (this) {
            results.remove(placement);
            callBack = callBacks.get(placement);
        }
        SdkLogger.log(false, "SdkSession", placement + " closed: " + result, SdkLogger.LogType.LOG_DEV);
        // With no callback for the placement, the result is dropped, since it was already removed
        // from the kept results.
        if (callBack != null) {
            callBack.onAdClosed(placement.getPlacementCode(), placement.getZoneCode(), result);
        }
    }

    /** Sends the results that were kept. */
    public void sendResults() {
        Map<PlacementWithZone, String> kept;
        synchronized (this) {
            // Copies the kept results first, because sendResult removes entries from results while
            // this loop runs.
            kept = new LinkedHashMap<>(results);
        }
        for (Map.Entry<PlacementWithZone, String> result : kept.entrySet()) {
            sendResult(result.getKey(), result.getValue());
        }
    }
}
