/*
 * Reads the IAB TCF consent string kept in the app's default shared preferences and returns null
 * when none is stored.
 */
package io.privonor.wave

import android.content.Context
import android.content.SharedPreferences

internal class TcfConsentReader(
    context: Context,
    applicationInfoProvider: PackageInfoProvider
) {
    // The app's default shared preferences file
    private val preferences: SharedPreferences by lazy {
        // Opened on the first getTcString call rather than at construction.
        context.getSharedPreferences(
            applicationInfoProvider.packageName + "_preferences",
            Context.MODE_PRIVATE
        )
    }

    fun getTcString(): String? {
        return preferences.getString(IABTCF_TCSTRING, null)
    }

    companion object {
        private const val IABTCF_TCSTRING = "IABTCF_TCString"
    }

}
