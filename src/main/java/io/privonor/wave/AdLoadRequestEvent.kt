package io.privonor.wave

/** The publisher asked to show an ad (by its id and, for a bid, its ad token). */
class AdLoadRequestEvent(
    val adId: String,
    val requestId: String?,
    val timestamp: Long = Clock.now()
)
