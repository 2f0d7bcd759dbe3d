package io.adn.sdk.internal.di.modules

import android.content.Context
import android.os.Build
import io.ktor.client.HttpClient
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.cio.CIO

internal interface NetworkModule {
    val httpClient: HttpClient
}

private const val SDK_USER_AGENT = "AdnSdk/4.29.1"

/** The device's WebView user agent (what ad servers expect), with the SDK's token appended. */
internal fun provideUserAgent(context: Context): String {
    // getDefaultUserAgent can throw, so this falls back to the JVM's http.agent, then to a minimal
    // Android string.
    val system = runCatching { android.webkit.WebSettings.getDefaultUserAgent(context) }.getOrNull()
        ?: System.getProperty("http.agent")
        ?: "Android ${Build.VERSION.RELEASE}"
    return "$system $SDK_USER_AGENT"
}

internal fun provideHttpClientEngine(): HttpClientEngine = CIO.create()
