package io.adn.sdk.internal.data.repository

import androidx.core.content.edit
import io.adn.sdk.internal.data.api.local.SharedPreferencesDataSource
import io.adn.sdk.internal.domain.repository.InstallReferrerStorage

/**
 * Preference key marking that install-referrer data has been sent.
 */
private const val PREFS_KEY_IS_INSTALL_REFERRER_SENT = "is_install_referrer_sent"

/**
 * Stores in shared preferences whether install-referrer data has already been sent.
 */
internal class InstallReferrerStorageImpl(
    private val preferencesApi: SharedPreferencesDataSource,
) : InstallReferrerStorage {
    /**
     * `true` once install-referrer data has already been delivered for the current install.
     */
    override fun isAlreadySent(): Boolean {
        // The value defaults to false when the key was never written, so a fresh install reports
        // not sent.
        return preferencesApi.sharedPreferences
            .getBoolean(PREFS_KEY_IS_INSTALL_REFERRER_SENT, false)
    }

    /**
     * Marks install-referrer data as delivered for the current install.
     */
    override fun markAsSent() {
        // edit applies asynchronously by default. Reads see true at once, but the disk write may
        // lag.
        preferencesApi.sharedPreferences.edit {
            putBoolean(PREFS_KEY_IS_INSTALL_REFERRER_SENT, true)
        }
    }
}
