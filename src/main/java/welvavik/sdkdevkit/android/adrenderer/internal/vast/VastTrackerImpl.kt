/*
 * Sends VAST tracking requests in the background. track computes one cache-busting value and then
 * launches a coroutine on the IO dispatcher. That coroutine waits for the connection service, then
 * substitutes macros into each url and sends a GET for it, in list order. A failure on one url
 * does not stop the remaining ones.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast

import io.ktor.client.HttpClient
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import welvavik.sdkdevkit.android.adrenderer.internal.ConnectionStatusService
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.VastError

internal class VastTrackerImpl(
    private val httpClient: HttpClient,
    private val connectionStatusService: ConnectionStatusService
) : VastTracker {

    private val scope = CoroutineScope(Dispatchers.IO)

    override fun track(
        urls: List<String>,
        error: VastError?,
        contentPlayHead: Int?,
        assetUri: String?,
    ) {
        // Computed once per call, before launching, so every url in this batch gets the same
        // cache-busting value.
        val cb = createCacheBustingString()

        scope.launch(Dispatchers.IO) {
            // Suspends until the connection service lets it continue; no url is sent before this
            // returns.
            connectionStatusService.awaitConnection()

            urls.forEach { url ->
                try {
                    val urlWithMacros = url.substituteMacroses(
                        error = error?.value,
                        contentPlayHead = contentPlayHead,
                        assetUri = assetUri,
                        cb = cb
                    )

                    httpClient.prepareRequest {
                        url(urlWithMacros)
                        method = HttpMethod.Get
                    }.execute()
                } catch (_: Exception) {
                    // A failed tracking request is ignored; the remaining urls are still tracked.
                }
            }
        }
    }
}
