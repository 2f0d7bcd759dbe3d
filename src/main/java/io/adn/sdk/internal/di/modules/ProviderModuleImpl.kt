/*
 * Keeps the context passed at construction and lazily builds one Json instance and one
 * shared-preferences source.
 */
package io.adn.sdk.internal.di.modules

import android.content.Context
import io.adn.sdk.internal.data.api.local.SharedPreferencesDataSource
import kotlinx.serialization.json.Json

internal class ProviderModuleImpl(override val appContext: Context) : ProviderModule {
    override val json: Json by lazy {
        // A lenient setup. Unknown keys are ignored, null properties are not encoded, defaults are
        // written, and NaN or infinite floats are accepted.
        Json {
            explicitNulls = false
            encodeDefaults = true
            isLenient = true
            ignoreUnknownKeys = true
            allowSpecialFloatingPointValues = true
            allowStructuredMapKeys = true
            prettyPrint = false
            useArrayPolymorphism = false
        }
    }

    override val sharedPreferencesDataSource: SharedPreferencesDataSource by lazy {
        SharedPreferencesDataSource(appContext)
    }
}
