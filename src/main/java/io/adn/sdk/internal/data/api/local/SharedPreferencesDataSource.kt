/*
 * Opens two SharedPreferences files lazily, each once and then reused: the SDK's own private
 * store, and the app's default-named "<package>_preferences" file exposed as cmpPreferences.
 */
package io.adn.sdk.internal.data.api.local

import android.content.Context
import android.content.SharedPreferences

internal class SharedPreferencesDataSource(private val context: Context) {

    private fun getSharedPreferences(preferenceName: String): SharedPreferences {
        return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
    }

    val sharedPreferences: SharedPreferences by lazy { getSharedPreferences("ADN_SDK_PREFERENCES") }

    val cmpPreferences: SharedPreferences by lazy { getSharedPreferences("${context.packageName}_preferences") }

}
