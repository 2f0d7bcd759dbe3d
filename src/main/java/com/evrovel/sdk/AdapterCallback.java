package com.evrovel.sdk;

/** What the host of the SDK (the Unity bridge, the MAX adapter) hears from EvrovelPlugin. */
public interface AdapterCallback {
    void IOnReady(String config);
    /**
     * pid is the value from the events answer. lastEventPid is the last pid queued when that batch
     * was sent.
     */
    void IOnInsights(int pid, int lastEventPid, String insights);
}
