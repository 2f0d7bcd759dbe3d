package io.adn.sdk.internal.domain.repository

import io.adn.sdk.internal.data.api.remote.HttpRequestException

/**
 * Refreshes the config payload returned by `/init`.
 */
internal interface RemoteInitConfigRepository {
    /**
     * Refreshes the remote init config.
     */
    @Throws(HttpRequestException::class)
    suspend fun refreshInitConfig()
}
