package io.privonor.wave

import io.privonor.wave.Logger.Category
import io.privonor.wave.api.config.service.v1.Config
import io.privonor.wave.api.config.service.v1.ConfigRequest
import java.util.concurrent.TimeUnit

/**
 * Manages the retrieval and caching of SDK session configuration from the server.
 * It is responsible for determining if a new configuration is needed based on cache validity
 * and for fetching it via a gRPC call when necessary.
 *
 * @property configService The gRPC service for fetching configuration.
 * @property pref The store for caching configuration and version data.
 * @property metadataRepository Repository for SDK metadata, used to check for the SDK hash or publisher ID.
 * @property userRepository Repository for user-specific data.
 * @property waveLifecycle The central event bus to post the received configuration to.
 * @property headers Provides the headers for gRPC requests.
 */
internal class ConfigRepository(
    private val configService: ReportService,
    private val pref: SharedPrefsCache,
    private val metadataRepository: MetadataRepository,
    private val userRepository: BannerFactory,
    private val waveLifecycle: AdEventBus,
    private val headers: io.privonor.wave.HeadersProvider,
) {

    /**
     * Set on the first call and checked before anything else, so a later call while it is set
     * returns at once without posting any config.
     */
    private var requestInProgress = false

    /**
     * Checks if the session configuration is available and valid.
     * If a new configuration is needed, it initiates a gRPC call to fetch it.
     * The result is posted to the `AdEventBus`.
     *
     * This operation is only performed when an SDK hash or publisher ID is present.
     */
    fun checkSessionConfig() {
        if (requestInProgress) {
            return
        }
        requestInProgress = true
        Logger.shared.info(
            Category.Init,
            Category.Config,
            message = "Starting the session config check",
            "LastUpdateTime" to pref.getLong(KEY_LAST_UPDATE_OF_CONFIG, -1L)
        )

        // Listeners still receive a null config here, so nothing waiting on the bus is left
        // without a result.
        if (!hasValidSdkCredentials()) {
            Logger.shared.warn(Category.Init, Category.Config, message = "No valid SDK hash or publisherId was provided", TrackingKey.SDKHash.KEY to metadataRepository.getSdkInfo().hash)
            waveLifecycle.postConfig(null)
            return
        }

        // Null is posted for a valid cache, for missing credentials and for a failed request
        // alike, so receivers cannot tell these cases apart.
        if (!needsConfigRefresh()) {
            Logger.shared.info(
                Category.Init,
                Category.Config,
                message = "Valid cached config was found. No new request will be made",
                "LastUpdateTime" to pref.getLong(KEY_LAST_UPDATE_OF_CONFIG, -1L)
            )
            waveLifecycle.postConfig(null)
            return
        }

        Logger.shared.trace(Category.Init, Category.Config, Category.Network, message = "Requesting for SDK config")

        // The request is built only once the bus supplies a message id, and the user id is read at
        // that moment, not when the check started.
        waveLifecycle.addMessageListener { messageId ->
            GrpcCall2.Factory.create(
                ConfigRequest(
                    user_id = userRepository.getUserId(),
                    message_id = messageId,
                ),
                configService.newReportCall().withSdkHeaders(headers.getPublisherHeaders())
            ).enqueue(
                onSuccess = { handleConfigResponse(it as Config) },
                onFailure = ::handleError,
            )
        }
    }

    private fun handleConfigResponse(sessionConfig: Config) {
        Logger.shared.trace(
            Category.Init, Category.Config, Category.Network, "New SDK config was received", TrackingKey.NewValue.KEY to sessionConfig
        )
        // Time and version are stored only on success, so a failed fetch leaves the cache stale
        // and the next check asks again.
        saveLastUpdateTime()
        savePersistedConfigVersion()
        waveLifecycle.postConfig(sessionConfig)
    }

    private fun handleError(exception: Exception) {
        Logger.shared.error(Category.BURL, Category.Config, Category.Network, message = "Failed to retrieve new SDK config", throwable = exception)
        waveLifecycle.postConfig(null)
    }

    private fun hasValidSdkCredentials(): Boolean {
        return metadataRepository.getSdkHash() != null || metadataRepository.getPublisherId() != null
    }

    /**
     * A refresh is needed if either the stored version differs or the last update is older than
     * the TTL.
     */
    private fun needsConfigRefresh(): Boolean {
        return isConfigVersionOutdated() || isLastUpdateExpired()
    }

    private fun isConfigVersionOutdated(): Boolean {
        // A missing entry reads as 0, which never equals SDK_CONFIG_VERSION, so a fresh install
        // always fetches.
        return pref.getInt(PERSISTED_CONFIG_VERSION_KEY, 0) != SDK_CONFIG_VERSION
    }

    private fun isLastUpdateExpired(): Boolean {
        // The -1 default and any stored value of 0 or below count as never updated, so they force
        // a refresh. Saved at T, a check at T + 86,400,001 ms is expired, while one at exactly T +
        // 86,400,000 is not.
        val lastUpdateTime = pref.getLong(KEY_LAST_UPDATE_OF_CONFIG, -1).takeIf { it > 0 }
        return if (lastUpdateTime != null) {
            Clock.DefaultSessionConfig.now() - lastUpdateTime > CACHE_TTL_MILLIS
        } else {
            true
        }
    }

    private fun saveLastUpdateTime() {
        pref.putLong(KEY_LAST_UPDATE_OF_CONFIG, Clock.DefaultSessionConfig.now())
    }

    private fun savePersistedConfigVersion() {
        pref.putInt(PERSISTED_CONFIG_VERSION_KEY, SDK_CONFIG_VERSION)
    }

    companion object {
        private val CACHE_TTL_MILLIS = TimeUnit.DAYS.toMillis(1)
        private const val KEY_LAST_UPDATE_OF_CONFIG = "io.privonor_LAST_UPDATE_OF_CONFIG"
        private const val PERSISTED_CONFIG_VERSION_KEY = "io.privonor_PERSISTED_CONFIG_VERSION_KEY"
        /**
         * Changing this value makes every install fetch once, because the stored version no longer
         * matches.
         */
        private const val SDK_CONFIG_VERSION = 4
    }
}
