package io.privonor.wave.sdk.banner

/** The edge of the screen a banner sits on. */
enum class PrivonorBannerPosition {
    TOP,
    /**
     * BOTTOM is the default placement in PrivonorBannerConfig.
     */
    BOTTOM
}
