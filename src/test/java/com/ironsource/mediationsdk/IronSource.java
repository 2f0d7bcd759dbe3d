package com.ironsource.mediationsdk;

import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test-only fake of the ironSource mediation SDK's entry class (no registry serves that SDK), as far as
 * io.privonor.wave's impression hook (ImpressionDataHook) looks it up: it keeps the impression-data listeners added.
 */
public final class IronSource {
    /**
     * A copy-on-write list, so a test can read it while another thread adds to it; adding the same
     * listener twice keeps both.
     */
    public static final List<ImpressionDataListener> impressionDataListeners = new CopyOnWriteArrayList<>();

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        impressionDataListeners.add(listener);
    }
}
