/*
 * Carries a retrieved ad with optional video playback details; any field left unset stays null.
 */
package io.privonor.wave

import io.privonor.wave.ad.RetrievedAd

data class WaveEvent(
    val ad: RetrievedAd,
    val videoPlayed: Boolean? = null,
    val videoDuration: Long? = null,
    val videoCurrentPosition: Long? = null,
    val videoCached: Boolean? = null,
)
