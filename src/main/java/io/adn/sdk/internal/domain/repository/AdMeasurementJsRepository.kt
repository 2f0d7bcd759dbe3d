/*
 * Holds a measurement script's URL and content; both fetch and reading the content may throw
 * IOException.
 */
package io.adn.sdk.internal.domain.repository

import java.io.IOException

internal interface AdMeasurementJsRepository {
    @get:Throws(IOException::class)
    val jsContent: String
    val jsUrl: String

    @Throws(IOException::class)
    suspend fun fetch()
}
