/*
 * Provides one shared Instrumentation.ActivityMonitor whose onStartActivity passes each
 * intercepted Intent to the ad loader's logClick and returns null, so the activity start goes
 * ahead normally. getActivityMonitor returns that same monitor, typed as Object.
 */
package io.privonor.wave;

import android.app.Instrumentation;
import android.content.Intent;

public final class ActivityMonitorHolder {

    public static final ActivityMonitorHolder INSTANCE = new ActivityMonitorHolder();

    private static final Object activityMonitor = new Instrumentation.ActivityMonitor() {
        @Override
        public Instrumentation.ActivityResult onStartActivity(final Intent intent) {
            AdNetworkParams.INSTANCE.getAdLoader().logClick(intent);
            return null;
        }
    };

    public final Object getActivityMonitor() {
        return activityMonitor;
    }

    private ActivityMonitorHolder() {
    }
}
