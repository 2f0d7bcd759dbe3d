/*
 * Registers the app lifecycle observer, wrapping the call so that a thrown exception comes back as
 * a failed Result.
 */
package io.adn.sdk.internal.domain.usecase

import io.adn.sdk.internal.data.repository.AppLifecycleObserver

internal class RegisterAppLifecycleObserverUseCase(
    private val appLifecycleObserver: AppLifecycleObserver,
) {
    suspend operator fun invoke(): Result<Unit> =
        runCatching {
            appLifecycleObserver.register()
        }
}
