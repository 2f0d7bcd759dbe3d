/*
 * Registers a single activity lifecycle listener. Whenever any activity pauses or stops, it passes
 * the current clock time to the event bus through setDelay. The started flag turns repeated start
 * calls into no-ops, so the listener is added only once.
 */
package io.privonor.wave

import android.app.Activity
import io.privonor.wave.AnalyticsLogger.LogCategory

internal class AppOpenDetector(
    private val activityNotifier: ActivityLifecycleNotifier,
    private val waveLifecycle: AdEventBus,
) {

    private var started = false

    fun start() {
        if (started) return
        started = true

        AnalyticsLogger.info(LogCategory.Init, LogCategory.AppOpen, "Initializing app open detector")

        activityNotifier.addListener(object : ActivityLifecycleListener {
            override fun onActivityStopped(activity: Activity) {
                waveLifecycle.setDelay(Clock.DefaultSessionConfig.now())
            }

            override fun onActivityPaused(activity: Activity) {
                waveLifecycle.setDelay(Clock.DefaultSessionConfig.now())
            }
        })
    }
}
