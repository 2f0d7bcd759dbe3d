package p.haeg.mediation

import android.util.Base64
import android.util.Log

/** Debug output of ad content; `encode` gives the Base64 form a report carries a tag or HTML in. */
object DebugLogger {

    @JvmStatic
    fun log(message: String?) {
        // Logs only in debug mode, and a null message logs as an empty line.
        if (AdQualityRegistry.isDebugEnabled()) Log.d(ErrorLogger.TAG, message ?: "")
    }

    @JvmStatic
    fun encode(content: String?): String? {
        if (content.isNullOrEmpty()) return content
        // NO_WRAP keeps the Base64 on one line.
        return Base64.encodeToString(content.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
    }
}
