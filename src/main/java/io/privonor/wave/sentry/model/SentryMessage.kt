package io.privonor.wave.sentry.model

/** Sentry's `message`. */
internal data class SentryMessage(
    val formatted: String,
)
