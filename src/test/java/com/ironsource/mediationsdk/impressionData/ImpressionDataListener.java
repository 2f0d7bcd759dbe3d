package com.ironsource.mediationsdk.impressionData;

/** Test-only fake (see IronSource): hears the impressions the ironSource SDK reports. */
public interface ImpressionDataListener {
    /**
     * Tests call this on the listeners that IronSource keeps; nothing in the fake calls it.
     */
    void onImpressionSuccess(ImpressionData impressionData);
}
