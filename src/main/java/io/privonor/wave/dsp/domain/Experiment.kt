package io.privonor.wave.dsp.domain

/** An experiment the ad's user is in, and the group. */
data class Experiment(
    val group: String?,
    val id: String?,
    val type: String? = null,
)
