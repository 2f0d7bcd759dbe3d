/*
 * Resolves the Play install referrer into an attribution source by wrapping the callback-based
 * client in a cancellable coroutine. Each call builds a fresh client. The setup callback maps the
 * referrer details or falls back to Unknown, ends the connection, then resumes. A service
 * disconnect resumes with Unknown. Cancellation also ends the connection, and both helpers catch
 * exceptions, so ending or resuming more than once does not fail.
 */
package io.adn.sdk.internal.data.repository

import android.content.Context
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import io.adn.sdk.internal.data.mapper.mapToInstallReferrerAttributionSource
import io.adn.sdk.internal.domain.model.ad.AttributionSource
import io.adn.sdk.internal.domain.repository.InstallReferrerRepository
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Android-backed adapter for Play Install Referrer lookups.
 */
internal class InstallReferrerRepositoryImpl(
    private val context: Context,
) : InstallReferrerRepository {
    override suspend fun getInstallReferrer(): AttributionSource =
        suspendCancellableCoroutine { continuation ->
            val referrerClient = InstallReferrerClient.newBuilder(context).build()

            referrerClient.startConnection(
                object : InstallReferrerStateListener {
                    override fun onInstallReferrerSetupFinished(responseCode: Int) {
                        val attributionSource =
                            when (responseCode) {
                                InstallReferrerClient.InstallReferrerResponse.OK -> {
                                    // Reading the referrer details can throw; runCatching turns
                                    // that failure into Unknown instead of letting it escape the
                                    // callback.
                                    runCatching { referrerClient.installReferrer }
                                        .map { mapToInstallReferrerAttributionSource(it) }
                                        .getOrDefault(AttributionSource.Unknown)
                                }

                                else -> {
                                    // Any response code other than OK, such as service unavailable
                                    // or feature not supported, yields Unknown.
                                    AttributionSource.Unknown
                                }
                            }
                        // The connection is closed before resuming, because this client is used
                        // for a single read only.
                        endConnection(referrerClient)
                        resumeIfActive(continuation, attributionSource)
                    }

                    override fun onInstallReferrerServiceDisconnected() {
                        // If setup has already resumed, resumeIfActive ignores this. If the
                        // disconnect comes first, the caller gets Unknown, and the later setup
                        // callback cannot resume again.
                        resumeIfActive(continuation, AttributionSource.Unknown)
                    }
                },
            )

            // If the coroutine is cancelled while the callback is still pending, the client is
            // still closed. endConnection may then run twice, and runCatching absorbs any error
            // from that.
            continuation.invokeOnCancellation {
                endConnection(referrerClient)
            }
        }

    private fun endConnection(client: InstallReferrerClient) =
        runCatching {
            client.endConnection()
        }

    private fun resumeIfActive(
        continuation: CancellableContinuation<AttributionSource>,
        source: AttributionSource,
    ) = runCatching {
        // This check blocks a second resume, such as a disconnect after setup or a callback after
        // cancellation, which would otherwise throw.
        if (continuation.isActive) {
            continuation.resume(source)
        }
    }
}
