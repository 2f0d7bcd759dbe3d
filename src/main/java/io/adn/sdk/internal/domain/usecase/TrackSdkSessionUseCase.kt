/*
 * Records an app start by running four repository steps in a fixed order. If any step throws, the
 * remaining steps are skipped and a failed Result is returned.
 */
package io.adn.sdk.internal.domain.usecase

import io.adn.sdk.internal.domain.repository.SdkSessionRepository

internal class TrackSdkSessionUseCase(
    private val sdkSessionRepository: SdkSessionRepository,
) {
    operator fun invoke(): Result<Unit> =
        runCatching {
            sdkSessionRepository.initializeInstallDateIfNeeded()
            sdkSessionRepository.incrementAppOpenCount()
            sdkSessionRepository.handleAppStart()
            sdkSessionRepository.startNewSession()
        }
}
