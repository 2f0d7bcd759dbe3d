package io.privonor.wave.sdk

import io.privonor.wave.sdk.banner.PrivonorBannerPosition
import io.privonor.wave.sdk.banner.PrivonorBannerSize

/** How a banner is requested and placed: its size (320x50 by default) and its edge of the screen. */
class PrivonorBannerConfig(
    var bannerSize: PrivonorBannerSize = PrivonorBannerSize(320, 50),
    var bannerPosition: PrivonorBannerPosition = PrivonorBannerPosition.BOTTOM,
)
