package com.mibefen.sdk.engine.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import p.haeg.mediation.AdQualityRegistry
import p.haeg.mediation.EventType2
import java.lang.ref.WeakReference

/**
 * Follows the app's foreground Activity (from MibeFen's start): full-screen ads show in an Activity of their
 * own, and each change is posted as APP_ON_FOREGROUND_ACTIVITY_CHANGED (a WeakReference to the Activity).
 */
object ForegroundActivityManager : Application.ActivityLifecycleCallbacks {
    @Volatile
    private var foreground: WeakReference<Activity>? = null

    @Volatile
    private var monitoring = false

    @JvmStatic
    fun startMonitoring(application: Application) {
        if (monitoring) return
        monitoring = true
        // Registers once; later calls, with any Application, return early. An Activity already
        // resumed before this is only seen at its next resume.
        application.registerActivityLifecycleCallbacks(this)
    }

    @JvmStatic
    fun isMonitoring(): Boolean = monitoring

    @JvmStatic
    fun foregroundActivity(): Activity? = foreground?.get()

    /** Whether the Activity is one of the classes an ad is displayed in. */
    @JvmStatic
    fun isDisplayActivity(activity: Activity?, displayActivityClassNames: List<String>?): Boolean {
        if (activity == null || displayActivityClassNames.isNullOrEmpty()) return false
        val name = activity.javaClass.name
        // Matches the exact class name, so a subclass of a listed Activity does not match.
        return displayActivityClassNames.any { it == name }
    }

    override fun onActivityResumed(activity: Activity) {
        // Resuming the same Activity again posts nothing; only changes are posted.
        if (foreground?.get() === activity) return
        // A weak reference avoids keeping a finished Activity alive. Subscribers receive this same
        // reference.
        val ref = WeakReference(activity)
        foreground = ref
        AdQualityRegistry.getEventBus().post(EventType2.APP_ON_FOREGROUND_ACTIVITY_CHANGED, ref)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // Clears only when the current Activity is destroyed, and posts no event.
        if (foreground?.get() === activity) foreground = null
    }
}
