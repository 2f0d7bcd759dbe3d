package io.privonor.wave

/**
 * The MRAID placement type that a creative is told it is shown in.
 */
internal enum class PlacementType(val value: String) {
    /** The full-screen ad. */
    DEFAULT("interstitial"),
}
