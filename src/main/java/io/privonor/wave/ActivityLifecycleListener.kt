/*
 * Lifecycle callbacks for an Activity, each a no-op by default, so an implementer overrides only
 * the stages it cares about.
 */
package io.privonor.wave

import android.app.Activity

internal interface ActivityLifecycleListener {
    fun onActivityCreated(activity: Activity) = Unit
    fun onActivityStarted(activity: Activity) = Unit
    fun onActivityResumed(activity: Activity) = Unit
    fun onActivityPaused(activity: Activity) = Unit
    fun onActivityStopped(activity: Activity) = Unit
    fun onActivityDestroyed(activity: Activity) = Unit
}
