package welvavik.sdkdevkit.android.core

import android.content.Context
import io.ktor.client.plugins.logging.Logger

/**
 * Singleton initializer for the app context required by various parts of the SDK.
 */
object WelvavikSdkInitializer {

    /**
     * Initializes application [context], [userAgent] and HTTP logger (when provided).
     *
     * @param context a context provided at the initialization. This allows the SDK to get a context when no context
     * is available.
     * @param userAgent User Agent which can be either extracted by the SDK-consuming app or created according to
     * the current application.
     * @param httpLogger Used to pass HTTP request logs to the SDK-consuming application optionally when
     * SDK-consuming app wants them.
     */
    fun init(context: Context, userAgent: String, httpLogger: Logger? = null) {
        // All three must run before the first SDK HTTP call, because the client and user agent are
        // fixed on first use.
        ApplicationContext.update(context)
        // Always sets a custom agent, so the WebView default isn't used when init comes first.
        setCustomUserAgent(userAgent)
        setHttpLogger(httpLogger)
    }
}
