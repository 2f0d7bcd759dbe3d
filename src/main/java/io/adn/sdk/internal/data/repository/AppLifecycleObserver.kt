/*
 * Forwards process-wide foreground and background transitions to the session repository by
 * observing the process lifecycle. Events arrive only after register has run.
 */
package io.adn.sdk.internal.data.repository

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import io.adn.sdk.internal.domain.repository.SdkSessionRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AppLifecycleObserver(
    private val sdkSessionRepository: SdkSessionRepository
) : LifecycleEventObserver {

    suspend fun register() {
        // Lifecycle observers must be added on the main thread, hence the switch to
        // Dispatchers.Main. Any failure while adding is swallowed by runCatching, which leaves the
        // observer unregistered.
        withContext(Dispatchers.Main) {
            registerOnMainThread()
        }
    }

    private fun registerOnMainThread() {
        runCatching {
            ProcessLifecycleOwner.get()
                .lifecycle
                .addObserver(this)
        }
    }

    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event
    ) {
        when (event) {
            Lifecycle.Event.ON_STOP -> {
                sdkSessionRepository.handleAppBackground()
            }

            Lifecycle.Event.ON_START -> {
                sdkSessionRepository.handleAppForeground()
            }

            else -> Unit
        }
    }
}
