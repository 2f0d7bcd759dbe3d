package io.adn.sdk.internal.common.logger

import android.util.Log

/**
 * The SDK's log: external messages always, internal ones and events only when verbose.
 */
internal object Logger {
    private const val TAG = "AdnSdk"

    /**
     * Volatile so a setVerbose call on one thread takes effect for logging on others.
     */
    @Volatile
    private var verbose = false

    fun isVerbose(): Boolean = verbose

    fun setVerbose(isVerbose: Boolean) {
        verbose = isVerbose
    }

    /**
     * Always logged at info level, whether or not verbose is on.
     */
    fun external(message: String) {
        Log.i(TAG, message)
    }

    fun internal(tag: String, message: String) {
        if (verbose) Log.d(TAG, "[$tag] $message")
    }

    fun e(tag: String, message: String) {
        Log.e(TAG, "[$tag] $message")
    }

    fun e(tag: String, throwable: Throwable) {
        Log.e(TAG, "[$tag] ${throwable.message}", throwable)
    }

    /**
     * Events print through the data-class toString, so every field, including url and body,
     * appears.
     */
    fun log(event: AdLogEvent) {
        if (verbose) Log.d(TAG, event.toString())
    }
}

/**
 * Structured events the verbose log prints.
 */
internal sealed class AdLogEvent {
    data class Http(
        val method: String,
        val timestamp: Long,
        val duration: Long,
        val url: String,
        val body: String?,
        val statusCode: Int,
    ) : AdLogEvent()

    data class Token(val startMs: Long, val requestMs: Long, val value: String) : AdLogEvent()
}
