package io.privonor.wave.sdk.banner

/** A banner's size in dp. */
class PrivonorBannerSize(val width: Int, val height: Int)
