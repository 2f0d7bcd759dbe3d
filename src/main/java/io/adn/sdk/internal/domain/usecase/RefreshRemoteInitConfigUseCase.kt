/*
 * Refreshes the remote init configuration through the repository, returning any thrown exception
 * as a failed Result instead of throwing.
 */
package io.adn.sdk.internal.domain.usecase

import io.adn.sdk.internal.domain.repository.RemoteInitConfigRepository

internal class RefreshRemoteInitConfigUseCase(
    private val remoteInitConfigRepository: RemoteInitConfigRepository,
) {
    suspend operator fun invoke(): Result<Unit> =
        runCatching {
            remoteInitConfigRepository.refreshInitConfig()
        }
}
