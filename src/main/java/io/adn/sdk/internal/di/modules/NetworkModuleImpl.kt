/*
 * Builds one shared Ktor HttpClient lazily, with a user agent derived from the app context, JSON
 * content negotiation and fixed timeouts. The engine and the user agent are lazy too, so neither
 * is created until the client is first needed.
 */
package io.adn.sdk.internal.di.modules

import io.adn.sdk.internal.di.SdkInjector
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.UserAgent
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

internal class NetworkModuleImpl : NetworkModule {
    private val userAgent by lazy {
        provideUserAgent(SdkInjector.sdkModule.appContext)
    }

    private val httpClientEngine by lazy {
        provideHttpClientEngine()
    }

    override val httpClient: HttpClient by lazy {
        HttpClient(httpClientEngine) {
            install(UserAgent) {
                agent = userAgent
            }

            install(ContentNegotiation) {
                json(Json {
                    // Unknown response fields are skipped instead of failing decoding.
                    ignoreUnknownKeys = true
                })
            }

            install(HttpTimeout) {
                // 30,000 ms, i.e. 30 seconds, used both for the whole request and for socket
                // inactivity.
                val timeoutMillis: Long = 30_000
                requestTimeoutMillis = timeoutMillis
                socketTimeoutMillis = timeoutMillis
            }
        }
    }
}
