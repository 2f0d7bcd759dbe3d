package io.privonor.wave

import io.privonor.wave.threading.uiExecutor

/**
 * Sends the inspect events: when one of the SDK's full-screen ads is shown, a screenshot of its screen goes with
 * the ad's tracking parameters to the inspect service ([InspectSender]). The app's own screens are never captured.
 */
internal class IectEventSender(
    private val inspectSender: InspectSender,
    private val screenshotCapturer: ScreenshotCapturer,
    private val waveAdEventNotifier: EventDispatcher,
    private val activityLifecycleNotifier: ActivityLifecycleNotifier,
) {
    private var initialized = false

    @Synchronized
    fun initialize() {
        if (initialized) return
        initialized = true
        // Set up once; each event from the primary listener is handled on the UI thread.
        waveAdEventNotifier.addPrimaryListener { event ->
            uiExecutor {
                // Only the SDK's own activities are captured; with any other current activity the
                // event is not sent. The screenshot is taken when the event is handled, not when
                // it fired.
                val activity = activityLifecycleNotifier.currentActivity as? BaseActivity ?: return@uiExecutor
                inspectSender.sendInspectEvent(
                    event,
                    screenshotCapturer.captureScreenshot(activity),
                    onSuccess = { AnalyticsLogger.trace(LogCategory.Tracking, "Inspect event was sent") },
                    onError = { AnalyticsLogger.logError(LogCategory.Tracking, "Failed to send inspect event", it) }
                )
            }
        }
    }
}
