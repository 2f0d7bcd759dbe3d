package io.privonor.wave

import io.privonor.wave.dsp.OrientationAwareValue

/** Keeps an orientation pair only when it holds a value for at least one orientation. */
internal object AdPairFilter {
    /**
     * Null when both are null; a pair with only portrait set is kept.
     */
    fun <T : Any> filter(pair: OrientationAwareValue<T>): OrientationAwareValue<T>? =
        pair.takeIf { it.portrait != null || it.landscape != null }
}
