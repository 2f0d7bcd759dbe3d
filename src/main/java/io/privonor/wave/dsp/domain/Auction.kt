package io.privonor.wave.dsp.domain

/** The auction that an ad won, as the SSP's response tells it. */
data class Auction(
    val id: String,
    val bIdId: String,
    val imp_id: String,
    val exchange_name: String?,
)
