/*
 * Ktor helpers: one applies a single millisecond limit to both request and socket timeouts; the
 * other accepts status codes 200 through 399.
 */
package io.adn.sdk.internal.data.utils

import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpStatusCode

internal fun HttpRequestBuilder.requestTimeoutMillis(millis: Long) {
    timeout {
        requestTimeoutMillis = millis
        socketTimeoutMillis = millis
    }
}

internal fun HttpStatusCode.isSuccessOrRedirect(): Boolean {
    return value in 200..399
}
