/*
 * Gates all SDK logging behind one switch. Each entry point maps to a numeric level, and
 * android.util.Log writes only when isVerbose is on and the message is non-empty.
 */
package io.voodoo.adn.sdk.internal.logger

import android.util.Log

internal object InternalLogger {
    private const val VERBOSE = 1
    private const val DEV = 2
    private const val INFO = 3
    private const val WARNING = 4
    private const val ERROR = 5

    private const val TAG = "io.voodoo.adn.sdk"
    /**
     * Starts false, so nothing is logged until isVerbose is set to true.
     */
    private var FORCE_LOGS = false

    /**
     * Lets callers pass a level number directly: for example, InternalLogger(tag, msg, 4) logs as
     * a warning, and any unknown number falls back to debug.
     */
    operator fun invoke(tag: String, msg: String, level: Int) {
        log(tag, msg, level)
    }

    private fun log(tag: String, msg: String, level: Int) {
        if (FORCE_LOGS && msg.isNotEmpty()) {
            when (level) {
                VERBOSE -> Log.v(tag, msg)
                DEV -> Log.d(tag, msg)
                INFO -> Log.i(tag, msg)
                WARNING -> Log.w(tag, msg)
                ERROR -> Log.e(tag, msg)
                else -> Log.d(tag, msg)
            }
        }
    }

    var isVerbose: Boolean
        get() = FORCE_LOGS
        set(value) {
            FORCE_LOGS = value
        }

    fun v(tag: String, msg: String) = log(tag, msg, VERBOSE)

    fun d(tag: String, msg: String) = log(tag, msg, DEV)

    fun i(tag: String, msg: String) = log(tag, msg, INFO)

    /**
     * Warnings always use the shared SDK tag instead of a caller-supplied tag.
     */
    fun w(msg: String) = log(TAG, msg, WARNING)

    /**
     * A null message is replaced by a fixed text, so it still passes the non-empty check.
     */
    fun e(tag: String, msg: String?) = log(tag, msg ?: "An unknown error has occurred", ERROR)

    /**
     * Uses the throwable's message, or its toString when the message is null.
     */
    fun e(tag: String, throwable: Throwable) = log(tag, throwable.message ?: throwable.toString(), ERROR)
}
