package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.domain.error.AdError
import io.adn.sdk.internal.domain.error.AdException

/**
 * Used to represent a VAST-related exception, including errors encountered
 * during processing of a VAST document.
 */
internal class VastException(
    override val error: AdError,
    errorUrls: List<String>? = null
) : AdException(error = error) {
    /**
     * Shortcut to the code of the wrapped AdError.
     */
    fun errorCode(): Int = error.code
}
