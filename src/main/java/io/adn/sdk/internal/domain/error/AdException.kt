package io.adn.sdk.internal.domain.error

import io.adn.sdk.publisher.AdnAdError

/**
 * Internal exception wrapper for AdError with optional details.
 */
internal open class AdException(
    open val error: AdError,
    open val details: String? = null
) : Exception(details) {

    /**
     * Converts to public error type.
     */
    fun toExternalError(): AdnAdError {
        return error.toExternalError()
    }

    /**
     * Shows the error's string value rather than its enum name. Details may print as null.
     */
    override fun toString(): String {
        return "AdException(error=${error.value}, details=$details)"
    }
}
