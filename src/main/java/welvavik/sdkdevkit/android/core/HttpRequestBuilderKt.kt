package welvavik.sdkdevkit.android.core

import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder

/**
 * Configures the request timeout of the HTTP request to the provided value in milliseconds.
 *
 * @param millis The timeout, in milliseconds, to set on the HTTP request.
 */
fun HttpRequestBuilder.requestTimeoutMillis(millis: Long) {
    // Relies on the client having HttpTimeout installed, as httpClientInstance does.
    timeout {
        requestTimeoutMillis = millis
    }
}
