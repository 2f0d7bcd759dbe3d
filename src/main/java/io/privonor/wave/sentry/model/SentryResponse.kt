package io.privonor.wave.sentry.model

import io.privonor.wave.Clock

/** The server's answer to a report: whether reporting stays on, and for how many seconds the answer holds. */
internal class SentryResponse(
    private val enabled: Boolean = true,
    private val ttl: Long = 0,
    private val timestamp: Long = Clock.now(),
) {
    /**
     * By default reporting is on, with a ttl of 0 and a creation-time timestamp.
     */
    fun isEnabled(): Boolean = enabled

    fun getTtl(): Long = ttl

    fun getTimestamp(): Long = timestamp
}
