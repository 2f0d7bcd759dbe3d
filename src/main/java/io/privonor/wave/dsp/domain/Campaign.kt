package io.privonor.wave.dsp.domain

/** The campaign and creative behind an ad. */
data class Campaign(
    val id: String?,
    val creativeId: String?,
    val adBundle: String?,
    val language: String?,
)
