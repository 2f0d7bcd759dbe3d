package io.privonor.wave

import okhttp3.Interceptor
import okhttp3.Response

/** Traces each HTTP call of the SDK (method, URL, status, duration) at debug level; [traceHeaders] adds the request's headers. */
internal class AdNetworkHandler(private val traceHeaders: Boolean) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val start = Clock.now()
        // The time covers the rest of the chain. If proceed throws, the exception propagates and
        // nothing is logged.
        val response = chain.proceed(request)
        Logger3.debug(
            LogCategory.Network,
            "HTTP call",
            "Method" to request.method,
            "URL" to request.url.toString(),
            "Code" to response.code,
            "Millis" to Clock.now() - start,
            *(if (traceHeaders) arrayOf("Headers" to request.headers.toString()) else emptyArray())
        )
        return response
    }
}
