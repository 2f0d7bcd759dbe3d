package io.privonor.wave

import kotlinx.parcelize.Parcelize

/**
 * State that carries no data.
 */
@Parcelize
data object NoState : WaveParcelable(Creative.MAIN) {
    /**
     * Returns the same text a data object generates by default.
     */
    override fun toString(): String {
        return "NoState"
    }
}
