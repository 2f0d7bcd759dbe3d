/*
 * Calls an attribution callback URL while suspending, and reports a failure by throwing
 * HttpRequestException.
 */
package io.adn.sdk.internal.domain.repository

import io.adn.sdk.internal.data.api.remote.HttpRequestException

internal interface RemoteDataRepository {
    @Throws(HttpRequestException::class)
    suspend fun triggerAdnAttributionCallback(url: String)
}
