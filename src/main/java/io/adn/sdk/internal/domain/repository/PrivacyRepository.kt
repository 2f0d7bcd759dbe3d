package io.adn.sdk.internal.domain.repository

import io.adn.sdk.internal.domain.model.privacy.PrivacyInfo

/**
 * Both methods are non-suspending, so a fetch runs synchronously on the caller's thread.
 */
internal interface PrivacyRepository {
    /**
     * Returns the current privacy snapshot.
     */
    fun getPrivacyInfo(): PrivacyInfo

    /**
     * Fetches fresh privacy values and returns the updated snapshot.
     */
    fun fetchPrivacyInfo(): PrivacyInfo
}
