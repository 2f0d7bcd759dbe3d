package io.privonor.wave

/** The log keys as the presenters name them. */
object LogContext {
    object Key {
        val AdId = LogKeys.AdId
    }
}
