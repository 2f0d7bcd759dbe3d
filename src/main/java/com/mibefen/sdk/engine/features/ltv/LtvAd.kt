package com.mibefen.sdk.engine.features.ltv

import p.haeg.mediation.AdRequestBody2
import p.haeg.mediation.JsonConvertible

/**
 * A full-screen ad of the LTV feature (table ltv_table): its impression, when it loaded and closed,
 * and when the user came back to the app after it (-1 while not known).
 */
@Suppress("PropertyName")
data class LtvAd(
    val imp_id: String,
    val session_id: String,
    val ad_loaded_ts: Long,
    val ad_close_ts: Long = -1L,
    val return_time: Long = -1L
) : JsonConvertible {
    /**
     * session_id is not sent. Only the impression id and the three times go out, with -1 when
     * unknown.
     */
    override fun toJSON(): AdRequestBody2 = AdRequestBody2()
        .put("imp_id", imp_id)
        .put("ad_loaded_ts", ad_loaded_ts)
        .put("ad_close_ts", ad_close_ts)
        .put("return_time", return_time)
}
