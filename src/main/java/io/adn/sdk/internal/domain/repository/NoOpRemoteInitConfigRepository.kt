package io.adn.sdk.internal.domain.repository

/** Implementation of [RemoteInitConfigRepository] that does nothing. */
internal object NoOpRemoteInitConfigRepository : RemoteInitConfigRepository {
    /**
     * Never makes a network call, so HttpRequestException is never thrown here.
     */
    override suspend fun refreshInitConfig() = Unit
}
