/*
 * Fetches privacy info without suspending, wrapping its value or any thrown exception in a Result.
 */
package io.adn.sdk.internal.domain.usecase

import io.adn.sdk.internal.domain.repository.PrivacyRepository

internal class SyncPrivacyInfoUseCase(
    private val privacyRepository: PrivacyRepository,
) {
    operator fun invoke() =
        runCatching {
            privacyRepository.fetchPrivacyInfo()
        }
}
