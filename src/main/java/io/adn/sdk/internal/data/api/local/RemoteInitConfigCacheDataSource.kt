/*
 * Stores a fetched remote init config response in the SDK's shared preferences and rebuilds a
 * RemoteInitConfig from it later. save writes a "cached" flag together with each value in one edit
 * batch. getCachedConfig returns null until that flag is true, so save must run first for it to
 * return a config.
 */
package io.adn.sdk.internal.data.api.local

import android.content.SharedPreferences
import androidx.core.content.edit
import io.adn.sdk.internal.data.dto.RemoteInitConfigResponse
import io.adn.sdk.internal.domain.model.config.RemoteInitConfig

internal class RemoteInitConfigCacheDataSource(
    sharedPreferencesDataSource: SharedPreferencesDataSource
) {

    private val preferences = sharedPreferencesDataSource.sharedPreferences

    /**
     * Returns the cached remote init config, or null if none has been saved.
     */
    fun getCachedConfig(): RemoteInitConfig? {
        // The flag is written in the same batch as the values, so the defaults below are used only
        // for keys absent from storage.
        if (!hasCachedConfig()) return null
        return RemoteInitConfig(
            diagnosticEnabled = preferences.getBoolean(
                KEY_DIAGNOSTIC_ENABLED,
                false
            ),
            bootTimeEnabled = preferences.getBoolean(
                KEY_EXTRA_BOOT_TIME,
                true
            ),
            tokenEncryptionEnabled = preferences.getBoolean(
                KEY_TOKEN_ENCRYPTION_ENABLED,
                true
            ),
            sessionInactivityDurationSeconds = preferences.getInt(
                KEY_SESSION_INACTIVITY_DURATION_SECONDS,
                300
            ),
            extraInitDebug = preferences.getString(KEY_EXTRA_INIT_DEBUG, null),
        )
    }

    private fun hasCachedConfig(): Boolean = preferences.getBoolean(KEY_REMOTE_INIT_CONFIG_CACHED, false)

    fun save(response: RemoteInitConfigResponse) {
        // The core-ktx edit helper applies every put as one batch with apply. In-memory reads see
        // the new values at once, while the disk write finishes asynchronously.
        preferences.edit {
            putBoolean(KEY_REMOTE_INIT_CONFIG_CACHED, true)
            putBoolean(KEY_DIAGNOSTIC_ENABLED, response.de)
            putBoolean(KEY_EXTRA_BOOT_TIME, response.bte)
            putInt(KEY_SESSION_INACTIVITY_DURATION_SECONDS, response.sid)
            // If eid is null, putString removes the key, so getCachedConfig then reads null back.
            putString(KEY_EXTRA_INIT_DEBUG, response.eid)
            putBoolean(KEY_TOKEN_ENCRYPTION_ENABLED, response.tee)
        }
    }

}
/**
 * These key strings are the stored format. Renaming one makes previously saved values unreachable,
 * and reads fall back to the defaults.
 */
private const val KEY_REMOTE_INIT_CONFIG_CACHED = "sdk_remote_init_config_cached"

private const val KEY_DIAGNOSTIC_ENABLED = "sdk_remote_init_config_diagnostic_enabled"

private const val KEY_EXTRA_BOOT_TIME = "sdk_remote_init_config_extra_boot_time"

private const val KEY_TOKEN_ENCRYPTION_ENABLED = "sdk_remote_init_config_token_encryption_enabled"

private const val KEY_EXTRA_INIT_DEBUG = "sdk_remote_init_config_extra_init_debug"

private const val KEY_SESSION_INACTIVITY_DURATION_SECONDS =
    "sdk_remote_init_config_session_inactivity_seconds"
