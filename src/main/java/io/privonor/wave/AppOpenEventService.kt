/*
 * Sends an app-open event through the outbound queue when the stored last-send time is reported
 * expired. start subscribes once to the lifecycle bus's delay callback. Each callback reads the
 * saved timestamp and checks it against the default session config. If it is expired, the callback
 * enqueues an event with the package name and the delay it received. The timestamp is rewritten
 * only on success, so a failed send leaves the old value and a later trigger tries again.
 */
package io.privonor.wave

import io.privonor.wave.Clock.DefaultSessionConfig
import io.privonor.wave.api.user_statistics.service.v1.Event as AppOpenEvent

internal class AppOpenEventService(
    private val userStatisticsRepository: OutboundQueue,
    private val sharedPrefRepository: SharedPrefsCache,
    private val applicationInfoProvider: PackageInfoProvider,
    private val waveLifecycle: AdEventBus,
) {

    /**
     * Set on the first start call so that later calls return early and never register a second
     * delay listener.
     */
    private var initialized = false

    fun start() {
        if (initialized) {
            return
        }
        initialized = true
        AnalyticsLogger.info(
            category = LogCategory.Init,
            category2 = LogCategory.AppOpen,
            message = "Initializing app open event service"
        )
        waveLifecycle.addDelayListener { delayMillis ->
            handleAppOpen(delayMillis)
        }
    }

    private fun handleAppOpen(delayMillis: Long) {
        // 0 stands for "never sent" when the key has not been stored yet.
        val lastSentTime = sharedPrefRepository.getLong(LastAppOpenEventTimeKey, 0L)
        AnalyticsLogger.debug(
            category = LogCategory.AppOpen,
            message = "App open was triggered",
            "LastSentTime" to lastSentTime
        )
        if (DefaultSessionConfig.isExpired(lastSentTime)) {
            sendAppOpenEvent(delayMillis)
        }
    }

    private fun sendAppOpenEvent(delayMillis: Long) {
        AnalyticsLogger.info(
            category = LogCategory.AppOpen,
            category2 = LogCategory.Network,
            message = "Triggering app open event"
        )
        val packageInfo = applicationInfoProvider
        // The given delay is passed straight to the queue, so the event is held back by the same
        // amount the lifecycle bus reported.
        userStatisticsRepository.enqueue(
            event = AppOpenEvent(packageInfo?.packageName),
            delayMillis = delayMillis,
            onSuccess = {
                AnalyticsLogger.success(
                    category = LogCategory.AppOpen,
                    category2 = LogCategory.Network,
                    message = "Successfully sent app open event"
                )
                sharedPrefRepository.putLong(LastAppOpenEventTimeKey, DefaultSessionConfig.now())
            },
            onFailure = AppOpenFailureLogger::logFailure
        )
    }

    companion object {
        private const val LastAppOpenEventTimeKey: String = "LAST_APP_OPEN_EVENT_TIME_KEY"
    }
}
