/*
 * Declares the base dependencies other modules draw on: the application context, a JSON
 * configuration and a shared-preferences source.
 */
package io.adn.sdk.internal.di.modules

import android.content.Context
import io.adn.sdk.internal.data.api.local.SharedPreferencesDataSource
import kotlinx.serialization.json.Json

internal interface ProviderModule {

    val appContext: Context

    val json: Json

    val sharedPreferencesDataSource: SharedPreferencesDataSource
}
