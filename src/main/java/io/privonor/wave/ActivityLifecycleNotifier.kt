package io.privonor.wave

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/** Hears the app's activity lifecycle (once [register]ed with the application) and passes it on to its listeners. */
internal class ActivityLifecycleNotifier(private val application: Application) : Application.ActivityLifecycleCallbacks {
    private val listeners = CopyOnWriteArrayList<ActivityLifecycleListener>()
    private var registered = false
    private var resumed = WeakReference<Activity>(null)

    /** The activity in the foreground, if any. */
    val currentActivity: Activity? get() = resumed.get()

    @Synchronized
    fun register() {
        if (registered) return
        registered = true
        application.registerActivityLifecycleCallbacks(this)
    }

    fun register(listener: ActivityLifecycleListener) {
        listeners.add(listener)
    }

    fun addListener(listener: ActivityLifecycleListener) = register(listener)

    fun addLifecycleListener(listener: ActivityLifecycleListener) = register(listener)

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = listeners.forEach { it.onActivityCreated(activity) }

    override fun onActivityStarted(activity: Activity) = listeners.forEach { it.onActivityStarted(activity) }

    override fun onActivityResumed(activity: Activity) {
        resumed = WeakReference(activity)
        listeners.forEach { it.onActivityResumed(activity) }
    }

    override fun onActivityPaused(activity: Activity) {
        if (resumed.get() == activity) resumed.clear()
        listeners.forEach { it.onActivityPaused(activity) }
    }

    override fun onActivityStopped(activity: Activity) = listeners.forEach { it.onActivityStopped(activity) }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = listeners.forEach { it.onActivityDestroyed(activity) }
}
