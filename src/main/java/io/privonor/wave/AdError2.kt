package io.privonor.wave

/** The error a banner view reports to its [AdViewListener]. */
class AdError2(val exception: AdException2)
