/*
 * Sends HTTP requests through an OkHttpClient, either blocking on the caller's thread (execute2,
 * fetchBody) or on a background executor (enqueue). Every request is built in the same order: the
 * default Accept-Encoding header first, then method and body, URL, and finally the caller's
 * headers. The client that is actually used is derived lazily from the supplied one, with two
 * interceptors added, and is created on the first request.
 */
package io.privonor.wave

import android.content.Context
import io.privonor.wave.threading.cpuExecutor
import io.privonor.wave.threading.ioExecutor
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

internal class HttpRequester(
    private val context: Context,
    private val _client: OkHttpClient,
) {
    companion object {}

    /**
     * newBuilder shares the supplied client's connection pool and dispatcher. The added
     * interceptors run in the order they are added.
     */
    private val client: OkHttpClient by lazy {
        _client.newBuilder()
            .addInterceptor(AdNetworkHandler(false))
            .addInterceptor(BrotliGzipInterceptor())
            .build()
    }

    fun execute2(
        method: String = "GET",
        url: String,
        body: String? = null,
        headers: Map<String, String> = emptyMap()
    ): Response {
        // Headers are added, not set, so a caller passing Accept-Encoding ends up sending two
        // values for it.
        val request = Request.Builder()
            .let { applyDefaultHeaders(it) }
            .method(
                method = method,
                body = body?.toRequestBody()
            )
            .url(url)
            .let { it.addHeaders(headers) }
            .build()

        // The caller owns the returned Response and must close it. Non-2xx statuses are returned,
        // not thrown.
        return client.newCall(request).execute()
    }

    fun enqueue(
        method: String = "GET",
        url: String,
        body: String? = null,
        userAgent: String? = null,
        headers: Map<String, String> = emptyMap(),
        onResponse: (Response) -> Unit = {},
        onFailure: (e: Exception) -> Unit = {}
    ) {
        val requestBuilder = Request.Builder()
            .let { applyDefaultHeaders(it) }
            .method(
                method = method,
                body = body?.toRequestBody()
            )
            .url(url)
            .let { it.addHeaders(headers) }
        // User-Agent is added after the caller's headers, so supplying it both here and in headers
        // sends two values.
        userAgent?.let { requestBuilder.addHeader("User-Agent", it) }
        val request = requestBuilder.build()

        // An invalid URL throws on the caller's thread during building, before this block runs.
        // Only IOException is routed to onFailure. onResponse also receives 4xx and 5xx responses
        // and must close them.
        ioExecutor {
            try {
                val response = client.newCall(request).execute()
                cpuExecutor {
                    onResponse(response)
                }
            } catch (e: IOException) {
                cpuExecutor {
                    onFailure(e)
                }
            }

        }
    }

    /**
     * Yields a failure for a non-2xx status, a missing body, or any thrown exception. Reading the
     * body as a string also closes the response.
     */
    fun fetchBody(url: String): Result<String> = try {
        execute2(url = url).takeIf { it.isSuccessful }?.body?.string()
            ?.let { Result.success(it) }
            ?: Result.failure(IOException("Unsuccessful response received."))
    } catch (e: Exception) {
        Result.failure(e)
    }

    private fun applyDefaultHeaders(builder: Request.Builder): Request.Builder =
        builder.addHeaders(headers = mapOf("Accept-Encoding" to "br"))

    /**
     * Each map entry is added with addHeader, in the map's iteration order.
     */
    private fun Request.Builder.addHeaders(headers: Map<String, String>): Request.Builder =
        headers.entries.fold(this) { builder, entry ->
            builder.addHeader(entry.key, entry.value)
        }
}
