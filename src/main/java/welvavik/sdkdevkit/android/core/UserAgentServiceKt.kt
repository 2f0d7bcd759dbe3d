package welvavik.sdkdevkit.android.core

/**
 * When initialized, stores a provided custom user agent.
 *
 * Used by SDK consumers
 */
internal var customUserAgent: CustomUserAgentService? = null

/** * Provides the [UserAgentService] instance that selects between a sdk-provided and a custom user agent.
 * If a custom user agent is defined by SDK consumers, it is used,
 * otherwise - a default [WebBrowserUserAgentService] service is created */
private val Instance: UserAgentService by lazy {
    // Chosen once on first call. A custom agent set later is ignored, and without one
    // ApplicationContext must already be set.
    customUserAgent ?: WebBrowserUserAgentService(ApplicationContext())
}

/**
 * Returns a singleton instance of [UserAgentService] based
 * on the application's custom [CustomUserAgentService] or default [WebBrowserUserAgentService] service.
 */
fun UserAgentService() = Instance

/**
 * Sets a custom user agent string to be used for HTTP requests.
 *
 * @param userAgent The user agent string to use for HTTP requests
 */
fun setCustomUserAgent(userAgent: String) {
    // Replaces any earlier value, but only before UserAgentService() first runs.
    customUserAgent = CustomUserAgentService(userAgent)
}
