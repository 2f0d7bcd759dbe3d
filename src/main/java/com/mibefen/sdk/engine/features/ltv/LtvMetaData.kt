package com.mibefen.sdk.engine.features.ltv

/** The session an LTV event reports on, and the return-time threshold it was measured with. */
@Suppress("PropertyName")
data class LtvMetaData(
    val start_session: Long,
    val end_session: Long,
    val duration: Long,
    val threshold_time: Long
)
