package com.mibefen.sdk.configuration.model.adnetworks;

import org.json.JSONObject;

/** How to poll an ad network's object until its data appears: first delay, give-up time, back-off factor. */
public class RefDynamicPollerConfigAdNetworksDetails {
    private final long initialDelayMS;
    private final long timeoutMS;
    private final double delayMultiplier;

    public RefDynamicPollerConfigAdNetworksDetails() {
        // Default waits are 500, 750, 1125 ms and so on, each 1.5 times the last, until 5000 ms
        // have passed.
        this(500L, 5000L, 1.5);
    }

    public RefDynamicPollerConfigAdNetworksDetails(long initialDelayMS, long timeoutMS, double delayMultiplier) {
        this.initialDelayMS = initialDelayMS;
        this.timeoutMS = timeoutMS;
        this.delayMultiplier = delayMultiplier;
    }

    public long getInitialDelayMS() {
        return initialDelayMS;
    }

    public long getTimeoutMS() {
        return timeoutMS;
    }

    public double getDelayMultiplier() {
        return delayMultiplier;
    }

    /** The poller of its JSON ({@code id}, {@code to}, {@code dm}; defaults for what is missing). */
    public static RefDynamicPollerConfigAdNetworksDetails fromJSONObject(JSONObject json) {
        RefDynamicPollerConfigAdNetworksDetails defaults = new RefDynamicPollerConfigAdNetworksDetails();
        // A null JSON gives all defaults, and each missing key gives its own default.
        if (json == null) {
            return defaults;
        }
        return new RefDynamicPollerConfigAdNetworksDetails(
                json.optLong("id", defaults.initialDelayMS),
                json.optLong("to", defaults.timeoutMS),
                json.optDouble("dm", defaults.delayMultiplier));
    }
}
