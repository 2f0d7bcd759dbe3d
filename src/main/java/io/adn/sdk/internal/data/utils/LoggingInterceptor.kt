/*
 * OkHttp interceptor that times each call and, only when verbose logging is on, logs its method,
 * URL, request body, status code and duration as an HTTP log event. Any failure while building or
 * writing the log entry is swallowed, so the response is returned to the chain either way.
 */
package io.adn.sdk.internal.data.utils

import io.adn.sdk.internal.common.logger.AdLogEvent
import io.adn.sdk.internal.common.logger.Logger

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

import okio.Buffer

internal class LoggingInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Start is taken before proceed so the duration covers the full round trip, e.g. a start
        // of 1000 and an end of 1250 logs 250 ms.
        val start = System.currentTimeMillis()
        val response = chain.proceed(request)
        if (Logger.isVerbose()) logRequest(start, request, response)

        return response
    }

    private fun logRequest(start: Long, request: Request, response: Response) {
        runCatching {
            val duration = System.currentTimeMillis() - start
            Logger.log(
                AdLogEvent.Http(
                    method = request.method,
                    timestamp = start,
                    duration = duration,
                    url = request.url.toString(),
                    body = request.extractBody(),
                    statusCode = response.code,
                )
            )
        }.onFailure {
            // Ignore
        }
    }

    private fun Request.extractBody(): String? {
        // Copies the request body into an in-memory buffer to read it as UTF-8; the result is null
        // when there is no body or writing it fails.
        return runCatching {
            body?.let {
                Buffer().apply {
                    it.writeTo(this)
                }.readUtf8()
            }
        }.getOrNull()
    }
}
