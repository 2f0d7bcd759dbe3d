/*
 * Records ad impressions and clicks from the networks in AdNetwork and sends them through
 * RequestQueue. init registers a config listener on AdEventBus, and each config update is saved to
 * SharedPrefsCache. Depending on the enabled event types, the update then hooks impression
 * callbacks on every network adapter and starts ActivityLogger. Impression callbacks keep the
 * latest network/impression pair in lastImpression, which logClick reads on cpuExecutor to tie a
 * VIEW intent to that impression, and onClose clears it.
 */
package io.privonor.wave

import android.content.Intent
import io.privonor.wave.api.config.service.v1.AdLoggerConfig
import io.privonor.wave.api.shared.external_events.event_type.v1.EventType
import io.privonor.wave.threading.cpuExecutor

internal class AdLoggerManager(
    private val launchInterceptor: ActivityLogger,
    private val repository: RequestQueue,
    private val waveLifecycle: AdEventBus,
    private val sharedPrefRepository: SharedPrefsCache,
) {
    /**
     * Written by adapter callbacks and read inside cpuExecutor tasks. It is null before any
     * impression and after a close, and in both cases clicks are dropped.
     */
    private var lastImpression: Pair<AdNetwork, ImpressionData2>? = null
    private var initialized = false
    /**
     * Uses the same key as updateConfig, so a config saved earlier applies from construction on.
     * The !! relies on getObject returning the given default when nothing is stored.
     */
    private var config = sharedPrefRepository.getObject("ad_logger_config", AdLoggerConfig::class.java, defaultValue = AdLoggerConfig())!!

    fun logClick(intent: Intent?) {
        // A click is sent only when CLICK is enabled, the intent is ACTION_VIEW with data, a last
        // impression exists, and that network's adapter still reports the impression as valid.
        cpuExecutor {
            if (config.enabled_event_types.contains(EventType.CLICK)) {
                Logger.analyticsLogger.debug(Logger.LogCategory.Logger, "Activity was logged", "Value" to intent?.data?.toString(), "CurrentImp" to lastImpression.toString())
                // Null, non-VIEW or data-less intents end the task here, after the debug log
                // above.
                val value = intent.viewUrl() ?: return@cpuExecutor
                lastImpression?.let { (network, impression) ->
                    if (network.impressionListener.isImpressionValid(impression)) {
                        Logger.analyticsLogger.info(
                            Logger.LogCategory.Logger,
                            Logger.LogCategory.Network,
                            "Triggering a Logger click event",
                            "Value" to intent?.data?.toString(),
                            "CurrentImp" to lastImpression.toString()
                        )
                        repository.sendClickEvent(
                            apiCode = network.apiCode,
                            data = impression,
                            value = value,
                            onSuccess = { Logger.analyticsLogger.verbose(Logger.LogCategory.Logger, Logger.LogCategory.Network, "Successfully sent Logger click event", "Value" to intent?.data?.toString(), "CurrentImp" to lastImpression.toString()) },
                            onError = { Logger.analyticsLogger.error(Logger.LogCategory.Logger, Logger.LogCategory.Network, "Failed to send Logger click event", it, "Value" to intent?.data?.toString(), "CurrentImp" to lastImpression.toString()) },
                        )
                    }
                }
            }
        }
    }

    /**
     * Called from the config listener on each update where CLICK or IMPRESSION is enabled.
     */
    private fun registerImpressionListeners() {
        AdNetwork.entries.forEach { network ->
            network.impressionListener.requestAd(object : AdNetworkAdapter.Callback {
                override fun onImpression(data: ImpressionData2) {
                    Logger.analyticsLogger.verbose(Logger.LogCategory.Logger, "Logger impression received", "Network" to network.name, "data" to data.toString())
                    // Stored before the shouldLog check, so clicks can be tied to impressions that
                    // are not themselves reported, such as SI impressions or any impression while
                    // only CLICK is enabled.
                    lastImpression = network to data
                    if (shouldLog(network, data)) {
                        repository.sendImpressionEvent(
                            apiCode = network.apiCode,
                            data = data,
                            onSuccess = { Logger.analyticsLogger.verbose(Logger.LogCategory.Logger, Logger.LogCategory.Network, "Successfully sent Logger impression event", "CurrentImp" to lastImpression.toString()) },
                            onError = { Logger.analyticsLogger.error(Logger.LogCategory.Logger, Logger.LogCategory.Network, "Failed to send Logger impression event", it, "CurrentImp" to lastImpression.toString()) },
                        )
                    }
                }

                override fun onError(e: Exception) {
                    Logger.analyticsLogger.verbose(Logger.LogCategory.Init, Logger.LogCategory.Logger, "Logger error received", e, "Network" to network.name)
                }

                override fun onClose() {
                    Logger.analyticsLogger.debug(Logger.LogCategory.Logger, "Logger close received", "Network" to network.name)
                    // Clicks that arrive after the ad closes are not attributed.
                    lastImpression = null
                }
            })
        }
    }

    /**
     * A null intent or any action other than ACTION_VIEW yields null.
     */
    private fun Intent?.viewUrl(): String? = takeIf { it?.action == Intent.ACTION_VIEW }?.data?.toString()

    fun init() {
        // Only the first call registers the config listener.
        if (initialized) return
        initialized = true
        Logger.analyticsLogger.info(Logger.LogCategory.Init, Logger.LogCategory.Logger, "Initializing Logger service")
        waveLifecycle.addConfigListener { config ->
            updateConfig(config?.ad_logger_config ?: this.config)
            if (this.config.enabled_event_types.contains(EventType.CLICK) || this.config.enabled_event_types.contains(EventType.IMPRESSION)) {
                registerImpressionListeners()
            }
            if (this.config.enabled_event_types.contains(EventType.CLICK)) {
                launchInterceptor.init()
            }
        }
    }

    /**
     * The match ignores case. The result is null when the impression has no network, and shouldLog
     * treats null like false.
     */
    private fun ImpressionData2.isPrivonorImpression(): Boolean? = network?.contains("privonor", true)

    private fun updateConfig(config: AdLoggerConfig) {
        sharedPrefRepository.putObject("ad_logger_config", config, AdLoggerConfig::class.java)
        this.config = config
    }

    // Only LA impressions that are not recognised as privonor impressions are reported
    private fun shouldLog(
        network: AdNetwork,
        data: ImpressionData2,
    ) = when {
        // For example, an LA impression whose network is "Privonor Ads" is skipped, an LA
        // impression with a null network is sent, and an SI impression is never sent.
        this.config.enabled_event_types.contains(EventType.IMPRESSION) -> network == AdNetwork.LA && data.isPrivonorImpression() != true
        else -> false
    }

    /**
     * apiCode is passed to RequestQueue with each event. Registration follows entry order, so SI
     * is registered before LA.
     */
    enum class AdNetwork(val apiCode: Int, val impressionListener: AdNetworkAdapter) {
        SI(2, ImpressionDataHook()),
        LA(1, LaAdNetworkAdapter()),
    }
}
