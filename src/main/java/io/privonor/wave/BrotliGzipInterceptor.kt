/*
 * Intercepts OkHttp calls and replaces a Brotli or gzip encoded response body with a decompressing
 * stream. The request goes on unchanged, and decoding is only tried when the caller set
 * Accept-Encoding itself.
 */
package io.privonor.wave

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.asResponseBody
import okhttp3.internal.http.promisesBody
import okio.GzipSource
import okio.buffer
import okio.source
import org.brotli.dec.BrotliInputStream

/**
 * An Interceptor that decompresses Brotli or Gzip responses.
 */
internal class BrotliGzipInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestWithCompression = originalRequest.newBuilder()
                .build()

        // Without an Accept-Encoding header on the original request, the response is returned
        // exactly as received.
        val acceptEncodingHeader = originalRequest.header("Accept-Encoding")
        return if (acceptEncodingHeader != null) {
            val response = chain.proceed(requestWithCompression)
            decompressResponse(response)
        } else {
            chain.proceed(requestWithCompression)
        }
    }

    private fun decompressResponse(response: Response): Response {
        val body = response.body

        // Responses that carry no body, such as replies to HEAD requests or 204 and 304 statuses,
        // are passed through untouched.
        if (!response.promisesBody() || body == null) {
            return response
        }

        val contentEncoding = response.header("Content-Encoding")
        if (contentEncoding == null) {
            return response
        }

        // Only an exact "br" or "gzip" value matches, ignoring case. A list such as "gzip, br" or
        // any other encoding leaves the response as it is.
        val source = when {
            contentEncoding.equals("br", ignoreCase = true) -> {
                BrotliInputStream(body.source().inputStream()).source().buffer()
            }

            contentEncoding.equals("gzip", ignoreCase = true) -> {
                val gzipSource = GzipSource(body.source())
                gzipSource.buffer()
            }

            else -> return response
        }

        // Both headers are dropped because they describe the compressed bytes, and -1 marks the
        // decoded length as unknown.
        return response.newBuilder()
                .removeHeader("Content-Encoding")
                .removeHeader("Content-Length")
                .body(
                        source.asResponseBody(
                                body.contentType(),
                                -1
                        )
                )
                .build()
    }
}
