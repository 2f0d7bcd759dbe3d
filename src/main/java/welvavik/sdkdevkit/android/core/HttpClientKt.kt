package welvavik.sdkdevkit.android.core

import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.UserAgent
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.serialization.kotlinx.json.json

/**
 * Lazily initialized HTTP client configured with:
 * - User-Agent header automatically attached to every request
 * - JSON deserialization / serialization
 *
 * It isn't initialized immediately to give an opportunity to SDK initializer to set a custom user agent and
 * provide an HTTP logger. So initialize it only after SDK is initialized, typically - during the first SDK call,
 * since all SDK calls have at least HTTP call which is lazily initialized with it
 */
private val Instance: HttpClient by lazy {
    HttpClient {
        install(UserAgent) {
            // Read once, when the client is first built.
            agent = UserAgentService()()
        }
        install(ContentNegotiation) {
            json()
        }
        // Required for per-request timeouts set through requestTimeoutMillis.
        install(HttpTimeout)
        // httpLogger is read only here, so a logger set after first use is ignored.
        httpLogger?.let {
            install(Logging) {
                logger = it
                // BODY logs headers and full bodies of every request and response.
                level = LogLevel.BODY
            }
        }
    }
}

/**
 * Returns a singleton instance of the HTTP client.
 */
fun httpClientInstance(): HttpClient = Instance

/** **INTERNAL** an HTTP logger set as part of SDK initialization */
@JvmField
internal var httpLogger: Logger? = null

/**
 * Sets an HTTP [Logger] only if a concrete implementation is provided. Otherwise keeps it `null` so no logging
 * is used.
 *
 * @param logger a logger implementation or `null` to disable HTTP logging
 */
fun setHttpLogger(logger: Logger?) {
    // Takes effect only if called before httpClientInstance() first runs.
    httpLogger = logger
}
