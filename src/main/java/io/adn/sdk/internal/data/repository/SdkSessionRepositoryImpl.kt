/*
 * Tracks install date, app-open count, session count and session timing, using an in-memory
 * SdkSessionCache that is loaded from SharedPreferences at construction and written back to on
 * each change. openDate is a UTC timestamp fixed when the instance is created. It serves as this
 * launch's open date, as the fallback install date and as the value handleAppStart stores for the
 * next launch. A new session starts when the app returns to foreground after staying in background
 * longer than the remote sessionInactivityDurationSeconds. Each persisting write is wrapped in
 * runCatching, so a failure is swallowed.
 */
package io.adn.sdk.internal.data.repository

import android.content.SharedPreferences
import androidx.core.content.edit
import io.adn.sdk.internal.common.utils.durationSecond
import io.adn.sdk.internal.common.utils.utcNow
import io.adn.sdk.internal.data.api.local.SharedPreferencesDataSource
import io.adn.sdk.internal.domain.repository.SdkConfigRepository
import io.adn.sdk.internal.domain.repository.SdkSessionRepository

internal class SdkSessionRepositoryImpl(
    dataSource: SharedPreferencesDataSource,
    private val sdkConfigRepository: SdkConfigRepository,
) : SdkSessionRepository {

    private val prefs: SharedPreferences = dataSource.sharedPreferences
    private val cache: SdkSessionCache = SdkSessionCache(
        installDate = prefs.getString(KEY_INSTALL_TIME, null),
        appOpenCount = prefs.getInt(KEY_APP_OPEN_COUNT, 0),
        sessionCount = prefs.getInt(KEY_SESSION_COUNT, 0),
        lastAppOpenDate = prefs.getString(KEY_APP_OPEN_DATE, null),
    )
    /**
     * Set at construction and reset by startNewSession; sessionDuration measures from this value.
     */
    private var sessionStartDate: Long = System.currentTimeMillis()
    private val openDate: String = utcNow()
    private var appBackgroundDate: Long? = null

    /**
     * Until an install date is stored, this falls back to this launch's open date.
     */
    override val installDate: String
        get() = cache.installDate ?: openDate

    override fun initializeInstallDateIfNeeded() {
        runCatching {
            // Only the first run without a stored date writes one; later runs keep the stored
            // value.
            if (cache.installDate == null) {
                cache.installDate = openDate
                prefs.edit { putString(KEY_INSTALL_TIME, openDate) }
            }
        }
    }

    override val appOpenCount: Int
        get() = cache.appOpenCount

    override fun incrementAppOpenCount() {
        runCatching {
            cache.appOpenCount += 1
            prefs.edit { putInt(KEY_APP_OPEN_COUNT, cache.appOpenCount) }
        }
    }

    override val sessionCount: Int
        get() = cache.sessionCount

    override val appOpenDate: String
        get() = openDate

    override val previousSessionStartDate: String?
        get() = cache.lastAppOpenDate

    override val sessionDuration: Int
        get() = sessionStartDate.durationSecond().toInt()

    override fun handleAppStart() {
        runCatching {
            // The previous launch's date must be read before it is overwritten with openDate,
            // otherwise previousSessionStartDate would lose it. This local name shadows the field.
            val sessionStartDate = prefs.getString(KEY_APP_OPEN_DATE, null)
            cache.lastAppOpenDate = sessionStartDate
            prefs.edit { putString(KEY_APP_OPEN_DATE, openDate) }
        }
    }

    override fun handleAppBackground() {
        appBackgroundDate = System.currentTimeMillis()
    }

    override fun handleAppForeground() {
        // A foreground event with no prior background event gives 0 and starts no session. With an
        // inactivity limit of 30 s the threshold is 30_000 ms, so 45_000 ms away starts a new
        // session.
        val elapsedTime = appBackgroundDate?.let { backgroundStartDate ->
            System.currentTimeMillis() - backgroundStartDate
        } ?: 0L
        if (elapsedTime > sdkConfigRepository.initConfig.sessionInactivityDurationSeconds * 1000L) {
            startNewSession()
        }
        // Cleared so that a repeated foreground event does not measure the same gap again.
        appBackgroundDate = null
    }

    override fun startNewSession() {
        // Restarts the duration clock and bumps only the session count; appOpenCount is left
        // unchanged.
        sessionStartDate = System.currentTimeMillis()
        incrementSessionCount()
    }

    // Métodos internos

    private fun incrementSessionCount() {
        runCatching {
            cache.sessionCount += 1
            prefs.edit { putInt(KEY_SESSION_COUNT, cache.sessionCount) }
        }
    }
}
