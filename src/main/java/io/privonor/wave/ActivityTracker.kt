package io.privonor.wave

import android.app.Activity
import android.app.Instrumentation
import java.util.Collections
import java.util.WeakHashMap

/** Adds the SDK's activity monitor ([ActivityMonitorHolder]) to the Instrumentation of each activity it is handed, once. */
internal class ActivityTracker private constructor() {

    private val monitored = Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap<Instrumentation, Boolean>()))

    fun record(activity: Activity) {
        val field = Activity::class.java.getDeclaredField("mInstrumentation").apply { isAccessible = true }
        val instrumentation = field.get(activity) as? Instrumentation ?: return
        if (monitored.add(instrumentation)) {
            instrumentation.addMonitor(ActivityMonitorHolder.INSTANCE.activityMonitor as Instrumentation.ActivityMonitor)
        }
    }

    companion object {
        private val instance = ActivityTracker()

        fun getInstance(): ActivityTracker = instance
    }
}
