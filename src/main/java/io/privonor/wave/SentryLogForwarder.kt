/*
 * Forwards log items from the analytics logger to a Sentry reporter, filtered by a persisted
 * config. start registers this listener and subscribes to config updates, which are saved to
 * shared preferences and replace the in-memory config. Each event must pass isLoggable. Its data
 * is then split into capped string tracking keys and JSON-encoded extra info before report is
 * called.
 */
package io.privonor.wave

import io.privonor.wave.api.config.service.v1.SentryLogsConfig
import io.privonor.wave.api.shared.logs.v1.LogLevel

internal class SentryLogForwarder(
    private val repository: SentryReporter,
    private val waveLifecycle: AdEventBus,
    private val sharedPrefRepository: SharedPrefsCache,
    private val metadataRepository: MetadataRepository,
    private val applicationInfoProvider: PackageInfoProvider,
    private val moshi: JsonConverter
) : AdEventListener {
    companion object Keys {
        const val SENTRY_LOG_CONFIG = "SENTRY_LOG_CONFIG"
    }

    /**
     * Loaded from preferences at construction; when nothing is stored, only the ERROR and CRITICAL
     * levels are enabled.
     */
    private var sentryConfig =
        sharedPrefRepository.getObject(Keys.SENTRY_LOG_CONFIG, SentryLogsConfig::class.java, defaultValue = SentryLogsConfig(listOf(
            LogLevel.LOG_LEVEL_ERROR, LogLevel.LOG_LEVEL_CRITICAL)))!!

    private var started = false

    private fun isLoggable(logItem: Logger2.LogItem): Boolean {
        // Nothing is forwarded while this feature flag is enabled.
        if (FeatureFlags.getEnabled()) return false
        val mappedLevel = logItem.level.toLogLevel()
        if (sentryConfig.enabled_log_levels.none { it == mappedLevel }) return false
        // The item is dropped when any tag path contains a disabled entry as a substring, so "net"
        // also matches "network".
        if (logItem.tags.any { t -> sentryConfig.disabled_log_tags.any { d -> t.path.contains(d) } }) return false
        return true
    }

    fun start() {
        if (started) return
        started = true

        AnalyticsLogger.addListener(this)
        waveLifecycle.addConfigListener {
            // A config without a sentry section leaves the current one in place.
            it?.logging_config?.sentry?.let { sentryLogConfig ->
                saveConfig(sentryLogConfig)
            }
        }
    }

    override fun onEvent(logItem: Logger2.LogItem) {
        if (!isLoggable(logItem)) {
            return
        }

        // Keeps only known simple keys whose values are strings, numbers or enums.
        val consistentPairs = logItem.logData.filterKeys {
            SimpleTrackingKey.keys().contains(it)
        }.filterValues {
            it is String || it is Number || it is Enum<*>
        }

        // Simple tracking keys plus SDK and app info, each value capped at 200 characters
        val desiredTrackingKeys = (consistentPairs + mapOf(
            "tags" to logItem.tags.joinToString("|") { it.path },
            TrackingKey.SDKHash.toString() to metadataRepository.currentMetadata().hash,
            "app.bundle_id" to applicationInfoProvider.packageName,
            "app.version" to applicationInfoProvider.getVersionName()
        )).mapValues { "${it.value}".take(200) }
            .filterValues { it.isNotBlank() }

        // Every other non-null value becomes JSON, or its toString result when the converter
        // returns null.
        val allTrackingMetaInfo = logItem.logData.filterKeys {
            it !in SimpleTrackingKey.keys()
        }.filterValues {
                it != null
        }.mapValues { moshi.toJsonOrNull(it) ?: it.toString() }



        val logTag = getLogTag(logItem)

        repository.report(
            logTag,
            logItem.throwable,
            mapLevel(logItem.level),
            desiredTrackingKeys,
            allTrackingMetaInfo,
            logItem.timestamp
        )
    }

    private fun getLogTag(logItem: Logger2.LogItem): String {
        return logItem.message
    }

    private fun saveConfig(h: SentryLogsConfig) {
        sharedPrefRepository.putObject(Keys.SENTRY_LOG_CONFIG, h, SentryLogsConfig::class.java)
        sentryConfig = h
    }


    /**
     * TRACE and DEBUG both map to DEBUG, and CRITICAL maps to FATAL.
     */
    private fun mapLevel(e: LogLevel2): LogLevel3 {
        return when(e) {
            LogLevel2.TRACE -> LogLevel3.DEBUG
            LogLevel2.DEBUG -> LogLevel3.DEBUG
            LogLevel2.INFO -> LogLevel3.INFO
            LogLevel2.WARN -> LogLevel3.WARNING
            LogLevel2.ERROR -> LogLevel3.ERROR
            LogLevel2.CRITICAL -> LogLevel3.FATAL
        }
    }
}
