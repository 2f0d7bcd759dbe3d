/*
 * Returns the fixed user-agent string given at construction, unchanged on every call.
 */
package welvavik.sdkdevkit.android.core

class CustomUserAgentService(
    private val userAgent: String,
) : UserAgentService {

    override operator fun invoke(): String {
        return userAgent
    }
}
