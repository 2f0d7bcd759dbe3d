/*
 * Forwards install attribution callback requests to the remote data source. An
 * HttpRequestException from that call is not caught here and reaches the caller.
 */
package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.data.api.remote.HttpRequestException
import io.adn.sdk.internal.data.api.remote.RemoteDataSource
import io.adn.sdk.internal.domain.repository.RemoteDataRepository

internal class RemoteDataRepositoryImpl(private val remoteDataSource: RemoteDataSource) : RemoteDataRepository {
    @Throws(HttpRequestException::class)
    override suspend fun triggerAdnAttributionCallback(url: String) {
        remoteDataSource.triggerAdnInstallAttributionCallback(url)
    }
}
