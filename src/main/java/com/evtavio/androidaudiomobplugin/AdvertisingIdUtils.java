package com.evtavio.androidaudiomobplugin;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Utils class for fetching the device's advertising ID from Google Play services
 */
class AdvertisingIdUtils {
    private volatile boolean isFetchComplete = false;
    private volatile String advertisingIdString = "";

    /**
     * Fetch the advertising ID off the main thread (Play services must not be called from it)
     *
     * @param context Application context
     */
    public void fetchAdvertisingIdAsync(Context context) {
        // Reset so callers wait for this fetch, not an earlier one.
        isFetchComplete = false;

        new Thread(() -> {
            try {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                // A null id is stored as "".
                advertisingIdString = info.getId() != null ? info.getId() : "";
            } catch (Exception e) {
                Log.i(Constants.EVTAVIO_PREFIX, "Failed to fetch the advertising ID: " + e.getMessage());
            }

            // Set even when the fetch fails, leaving the id as "". It is written after the id, so
            // a thread that sees true also sees the id.
            isFetchComplete = true;
        }).start();
    }

    public boolean isFetchComplete() {
        return isFetchComplete;
    }

    public String getAdvertisingIdString() {
        return advertisingIdString;
    }
}
