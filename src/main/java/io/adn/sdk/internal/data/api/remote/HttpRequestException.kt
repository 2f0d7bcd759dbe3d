/*
 * Turns a failed HTTP status code into an AdException of kind HttpRequestError.
 */
package io.adn.sdk.internal.data.api.remote

import io.adn.sdk.internal.domain.error.AdError
import io.adn.sdk.internal.domain.error.AdException

internal class HttpRequestException(statusCode: Int) :
    AdException(AdError.HttpRequestError, "HTTP request failed with status code $statusCode")
