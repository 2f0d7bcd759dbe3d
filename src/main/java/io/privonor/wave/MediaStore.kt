/*
 * Sends analytics log events to the diagnostics repository when a server-supplied logging config
 * allows them, adding the cached advertising id to each one. The config is read from shared
 * preferences at construction, with a disabled default. After `start` registers this listener,
 * each later server config that carries a server logging section is saved and replaces it. `start`
 * only needs to be called once, because repeat calls do nothing.
 */
package io.privonor.wave

import io.privonor.wave.api.config.service.v1.ServerLogsConfig

internal class MediaStore(
    private val repository: Diagnostics,
    private val waveLifecycle: AdEventBus,
    private val sharedPrefRepository: SharedPrefsCache,
    private val googlePlayServicesDataProvider: GpsAdIdRepository,
) : AdEventListener {

    /**
     * Read once at construction; until a server config arrives, the disabled default makes
     * `shouldLog` return false for every event.
     */
    private var serverLogsConfig =
        sharedPrefRepository.getObject(
            SERVER_LOG_CONFIG,
            ServerLogsConfig::class.java,
            defaultValue = ServerLogsConfig(enabled = false)
        )!!

    private var initialized = false

    fun start() {
        // Makes `start` idempotent, so a second call neither re-adds this log listener nor adds
        // another config listener.
        if (initialized) return
        initialized = true
        AnalyticsLogger.addListener(this)

        waveLifecycle.addConfigListener {
            // Configs without `logging_config.server` are ignored and the current settings stay in
            // force.
            it?.logging_config?.server?.let { serverLogsConfig ->
                saveConfig(serverLogsConfig)
            }
        }
    }

    override fun onEvent(logItem: Logger2.LogItem) {
        if (shouldLog(logItem)) {
            // With `fetchIfMissing = false` only an already known id is used; if none is known,
            // the item is recorded without an "Ifa" entry.
            val ifa = googlePlayServicesDataProvider.getAdvertisingId(
                fetchIfMissing = false
            )?.let { mapOf("Ifa" to it) } ?: emptyMap()

            repository.record(
                logItem.copy(
                    logData = logItem.logData + ifa
                )
            )
        }
    }

    private fun shouldLog(logItem: Logger2.LogItem): Boolean {
        if (serverLogsConfig.enabled
            && !serverLogsConfig.disabled_log_levels.contains(logItem.level.toLogLevel())) {
            // Tags match by substring, so a disabled tag "ads" blocks any tag whose path contains
            // it, such as "ads/banner".
            return logItem.tags.none { tag ->
                serverLogsConfig.disabled_log_tags.any { configTag ->
                    tag.path.contains(configTag)
                }
            }
        }
        return false
    }

    private fun saveConfig(config: ServerLogsConfig) {
        // Persisted so that the next construction starts from this config instead of the disabled
        // default.
        sharedPrefRepository.putObject(
            SERVER_LOG_CONFIG, config, ServerLogsConfig::class.java
        )
        serverLogsConfig = config
    }


    companion object {
        private const val SERVER_LOG_CONFIG = "SERVER_LOG_CONFIG"
    }

}
