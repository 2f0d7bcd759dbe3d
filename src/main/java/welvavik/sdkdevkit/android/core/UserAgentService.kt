package welvavik.sdkdevkit.android.core

/**
 * Provides access to the HTTP User-Agent string used by the SDK.
 *
 * Implementations may return a default browser-like user agent or a custom value set
 * via [setCustomUserAgent]. The value is typically consumed by the HTTP client to
 * identify requests.
 */

fun interface UserAgentService {

    /**
     * Returns the User-Agent string to be sent with HTTP requests.
     *
     * @return The current User-Agent value
     */
    operator fun invoke(): String
}
