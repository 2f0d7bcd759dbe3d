package io.privonor.wave

/** The generation of a cellular network. */
enum class CellularGeneration {
    /**
     * UNKNOWN also covers a missing permission and any network type not listed.
     */
    UNKNOWN, TWO, THREE, FOUR, FIVE
}
