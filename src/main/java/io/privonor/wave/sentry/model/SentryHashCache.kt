package io.privonor.wave.sentry.model

import io.privonor.wave.Clock

/** When a report of this hash was last accepted, and for how many seconds no other is sent. */
internal data class SentryHashCache(
    val hash: String,
    val ttlSec: Long,
    val timestamp: Long = Clock.now(),
)
