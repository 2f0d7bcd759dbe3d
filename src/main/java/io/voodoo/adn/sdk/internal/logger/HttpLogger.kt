/*
 * Routes Ktor HTTP client logs into InternalLogger at debug level, so they appear only when
 * verbose logging is on.
 */
package io.voodoo.adn.sdk.internal.logger

import io.ktor.client.plugins.logging.Logger

internal class HttpLogger : Logger {
    override fun log(message: String) = InternalLogger.d("HttpLogger", message)
}
