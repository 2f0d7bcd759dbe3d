/*
 * Logs each started activity and records it with the activity tracker. init registers a lifecycle
 * listener with the injected notifier. Each onActivityStarted call then logs the activity name and
 * passes the activity to the tracker through a nested holder. Any Throwable from either step is
 * caught and logged as an error, so a tracking failure does not propagate out of the callback.
 */
package io.privonor.wave

import android.app.Activity

internal class ActivityLogger(private val activityLifecycleNotifier: ActivityLifecycleNotifier) {

    fun init() {
        Logger.instance.info(LogCategory.Init, LogCategory.Logger, "Initializing Logger activities")
        this.registerCallbacks()
    }

    private fun logActivity(activity: Activity) {
        try {
            // canonicalName is null for local and anonymous classes, so the simple class name is
            // used instead.
            Logger.instance.debug(
                LogCategory.Logger,
                "Logging Activity",
                TrackingKey.ActivityName to (activity::class.java.canonicalName ?: activity.javaClass.simpleName)
            )

            LoggerHolder.logActivity(activity)
        } catch (e: Throwable) {
            Logger.instance.error(
                LogCategory.Logger,
                "Failure trying to log Activity",
                e,
                TrackingKey.ActivityName to (activity::class.java.canonicalName ?: activity.javaClass.simpleName)
            )
        }
    }

    private fun registerCallbacks() {
        activityLifecycleNotifier.register(object: ActivityLifecycleListener {
            override fun onActivityStarted(activity: Activity) {
                logActivity(activity)
            }
        })
    }

    private object LoggerHolder {
        fun logActivity(activity: Activity) {
            ActivityTracker.getInstance().record(activity)
        }
    }
}
