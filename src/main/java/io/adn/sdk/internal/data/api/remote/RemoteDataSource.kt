/*
 * Sends the SDK's bid, init-config, ad content, tracking, diagnostic and attribution HTTP calls
 * through one injected Ktor HttpClient. Each method makes one GET or POST, checks the status, and
 * either returns the decoded body, text or byte channel, or throws HttpRequestException with the
 * status code. The JSON posts set the content type and their own timeout, while the GETs set none
 * here. No state is kept between calls beyond the client.
 */
package io.adn.sdk.internal.data.api.remote

import io.adn.sdk.internal.data.dto.AdRequestBody
import io.adn.sdk.internal.data.dto.AdResponseDto
import io.adn.sdk.internal.data.dto.DiagnosticEventBody
import io.adn.sdk.internal.data.dto.RemoteInitConfigRequest
import io.adn.sdk.internal.data.dto.RemoteInitConfigResponse
import io.adn.sdk.internal.data.dto.toJsonObject
import io.adn.sdk.internal.data.utils.isSuccessOrRedirect
import io.adn.sdk.internal.data.utils.requestTimeoutMillis
import io.adn.sdk.internal.data.utils.serverUrl
import io.adn.sdk.internal.domain.error.AdError
import io.adn.sdk.internal.domain.error.AdException
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsChannel
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.utils.io.ByteReadChannel

/**
 * Bid and init-config posts may wait up to 60 seconds, and diagnostics up to 12 seconds.
 */
private const val AD_REQUEST_TIMEOUT = 60_000L
private const val TRACKING_REQUEST_TIMEOUT = 12_000L

internal class RemoteDataSource(private val httpClient: HttpClient) {

    /**
     * Posts the batch as JSON to the collector URL resolved by serverUrl. Any status outside
     * 200..299 throws, and otherwise the reply body is ignored.
     */
    suspend fun sendDiagnosticEvents(eventsBody: List<DiagnosticEventBody>) {
        val response = httpClient.post(serverUrl("https://collector.ads.example/sdk")) {
            contentType(ContentType.Application.Json)
            setBody(eventsBody)
            requestTimeoutMillis(TRACKING_REQUEST_TIMEOUT)
        }
        if (!response.status.isSuccess()) {
            throw HttpRequestException(response.status.value)
        }
    }

    /**
     * Reads the whole body into a String, so large content is held in memory. Statuses outside
     * 200..299 throw.
     */
    suspend fun loadAdContent(url: String): String {
        val response = httpClient.get(url)
        if (!response.status.isSuccess()) {
            throw HttpRequestException(response.status.value)
        } else {
            return response.bodyAsText()
        }
    }

    /**
     * Uses the same status check as loadAdContent, but the body comes back as a ByteReadChannel
     * for the caller to read instead of text.
     */
    suspend fun loadAdFile(url: String): ByteReadChannel {
        val response = httpClient.get(url)
        if (!response.status.isSuccess()) {
            throw HttpRequestException(response.status.value)
        } else {
            return response.bodyAsChannel()
        }
    }

    suspend fun sendAdTracker(url: String) {
        val response = httpClient.get(url) {
            headers {
                // Accepts any media type because the tracker's body is never read.
                append(HttpHeaders.Accept, "*/*")
            }
        }
        // Trackers may answer with a redirect, which still counts as delivered
        if (!response.status.isSuccessOrRedirect()) {
            throw HttpRequestException(response.status.value)
        }
    }

    /**
     * Posts the bid request as JSON to the bidder URL from serverUrl with the 60-second timeout.
     */
    suspend fun fetchAd(adRequestBody: AdRequestBody): AdResponseDto {
        val response = httpClient.post(serverUrl("https://bidder.ads.example/rtb/bid")) {
            contentType(ContentType.Application.Json)
            setBody(adRequestBody)
            requestTimeoutMillis(AD_REQUEST_TIMEOUT)
        }
        if (!response.status.isSuccess()) {
            throw HttpRequestException(response.status.value)
        } else if (response.status == HttpStatusCode.NoContent) {
            // A 204 passes isSuccess above, so an empty bid reply ends here as NoFillError instead
            // of failing to decode.
            throw AdException(AdError.NoFillError)
        } else {
            // Any other 2xx reply, for example 200, is decoded into AdResponseDto by the client.
            return response.body()
        }
    }

    /**
     * The URL comes from the caller rather than from serverUrl.
     */
    suspend fun fetchRemoteInitConfig(url: String, body: RemoteInitConfigRequest): RemoteInitConfigResponse {
        val response = httpClient.post(url) {
            contentType(ContentType.Application.Json)
            // The request is converted with toJsonObject first, while the other posts pass their
            // DTOs as they are.
            setBody(body.toJsonObject())
            requestTimeoutMillis(AD_REQUEST_TIMEOUT)
        }
        if (!response.status.isSuccess()) {
            throw HttpRequestException(response.status.value)
        }
        // Unlike fetchAd, a 204 is not special-cased here and goes straight to decoding.
        return response.body()
    }

    suspend fun triggerAdnInstallAttributionCallback(url: String) {
        val response = httpClient.get(url)
        // Only the status matters here. Unlike sendAdTracker, a 3xx reply throws.
        if (!response.status.isSuccess()) {
            throw HttpRequestException(response.status.value)
        }
    }
}
