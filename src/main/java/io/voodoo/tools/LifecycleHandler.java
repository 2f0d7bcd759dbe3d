/*
 * Feeds LoadingTimeTracker's static fields from activity lifecycle callbacks. It stamps the start
 * time when a Unity player activity is created, and adds the time between each pause and the next
 * resume to the total pause time.
 */
package io.voodoo.tools;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class LifecycleHandler implements Application.ActivityLifecycleCallbacks {
    /**
     * Zero means no pause is pending. Every pause sets it and the next resume clears it, and being
     * static it is shared by all handler instances.
     */
    private static long pauseTimestamp = 0;

    public LifecycleHandler() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Matches by case-insensitive substring of the local class name, so any class name
        // containing UnityPlayerActivity counts; the instanceof test also accepts subclasses.
        if (activity.getLocalClassName().toLowerCase().contains("UnityPlayerActivity".toLowerCase()) ||
            activity.getLocalClassName().toLowerCase().contains("MessagingUnityPlayerActivity".toLowerCase()) ||
            activity instanceof com.unity3d.player.UnityPlayerActivity) {
            LoadingTimeTracker.activityStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Example: a pause at 1000 ms and a resume at 1750 ms add 750 ms to the total. A resume
        // with no pause before it adds nothing.
        if (pauseTimestamp > 0) {
            LoadingTimeTracker.totalPauseTime += System.currentTimeMillis() - pauseTimestamp;
            pauseTimestamp = 0;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        pauseTimestamp = System.currentTimeMillis();
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
