/*
 * Records whether the install referrer was already sent, with one check and one mark call.
 */
package io.adn.sdk.internal.domain.repository

internal interface InstallReferrerStorage {
    fun isAlreadySent(): Boolean

    fun markAsSent()
}
