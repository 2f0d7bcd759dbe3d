/*
 * Declares a suspending ad measurement setup step that takes no inputs and returns nothing.
 */
package io.adn.sdk.internal.domain.repository

internal interface AdMeasurementInitializer {
    suspend fun initialize()
}
