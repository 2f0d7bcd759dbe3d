/*
 * Runs SDK startup once: the first initialize call moves the status from NotInitialized through
 * Initializing to Success or Failure while building the component graph, and later calls only
 * report the stored status. Each change is written both to an atomic reference for synchronous
 * checks and to a state flow that suspending callers wait on.
 */
package io.adn.sdk.internal.domain.management

import android.content.Context
import io.adn.sdk.internal.common.logger.Logger
import io.adn.sdk.internal.di.initSdkComponents
import io.adn.sdk.internal.di.sdkComponents
import io.adn.sdk.publisher.AdnInitializationCallback
import io.adn.sdk.publisher.AdnInitializationStatus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import java.util.concurrent.atomic.AtomicReference

private const val CLASS_NAME = "SdkInitializer"

internal class SdkInitializer {

    private val initializationStatus = AtomicReference(AdnInitializationStatus.NotInitialized)
    private val initializationStateFlow = MutableStateFlow(
        AdnInitializationStatus.NotInitialized,
    )

    fun initialize(context: Context, callback: AdnInitializationCallback) {
        // Initializing also counts as already called, so a caller arriving mid-startup is answered
        // with Initializing rather than the final result.
        if (wasInitializeAlreadyCalled()) {
            callback.onCompletion(initializationStatus.get())
            return
        }

        Logger.external("SDK initializing...")
        updateAndGetStatus(AdnInitializationStatus.Initializing)
        // The private overload logs any exception from building components and turns it into
        // Failure, so a failure there does not escape this method.
        val result = initialize(context)
        updateAndGetStatus(result)
        callback.onCompletion(result)
        Logger.external("SDK initialization completed: $result")
        if (result == AdnInitializationStatus.Success) {
            // Runs only on Success, and only after the callback has already been given the result.
            sdkComponents().postInitializationUseCase().invoke()
        }
    }

    private fun initialize(context: Context): AdnInitializationStatus =
        runCatching {
            initSdkComponents(context)
        }.onFailure { thrown ->
            Logger.e(CLASS_NAME, thrown)
        }.map {
            AdnInitializationStatus.Success
        }.getOrDefault(
            AdnInitializationStatus.Failure,
        )

    suspend fun awaitInitializationComplete(): AdnInitializationStatus =
        initializationStateFlow.first {
            it == AdnInitializationStatus.Failure ||
                it == AdnInitializationStatus.Success
        }

    fun isInitialized(): Boolean =
        initializationStatus.get() == AdnInitializationStatus.Success

    private fun updateAndGetStatus(status: AdnInitializationStatus): AdnInitializationStatus {
        initializationStatus.set(status)
        initializationStateFlow.value = status
        return status
    }

    private fun wasInitializeAlreadyCalled(): Boolean =
        initializationStatus.get() != AdnInitializationStatus.NotInitialized
}
