package io.adn.sdk.internal.data.utils

import io.adn.sdk.internal.common.utils.toBase64
import io.adn.sdk.internal.domain.error.AdError

import org.json.JSONObject

private const val TOKEN_ERROR = "token_error"
private const val UNKNOWN_ERROR_BASE_64 = "eyJ0b2tlbl9lcnJvciI6ICJ1bmtnb25lIGVycm9yIn0="

/**
 * Creates a Base64-encoded token error string from an [AdError].
 */
internal fun bidTokenError(error: AdError): String {
    return bidTokenError(error.toString())
}

/**
 * Creates a Base64-encoded token error string from a [Throwable].
 * Uses the throwable's message if available, otherwise uses "Unknown error".
 */
internal fun bidTokenError(error: Throwable): String {
    return bidTokenError(error.message ?: "Unknown error")
}

/**
 * Creates a Base64-encoded token error string from a [String].
 */
internal fun bidTokenError(error: String): String {
    // Any failure while building or encoding the JSON falls back to a fixed, precomputed token, so
    // callers always get a string and never an exception.
    return runCatching {
        JSONObject().apply {
            put("sdk_version", "4.29.1")
            put(TOKEN_ERROR, error)
        }.toBase64()
    }.getOrElse { UNKNOWN_ERROR_BASE_64 }
}
