package io.privonor.wave

import io.privonor.wave.api.ssp.service.v1.RequestAdResponse
import io.privonor.wave.mediation.MediationAdLoadConfiguration
import io.privonor.wave.sdk.banner.PrivonorBannerSize

/** What a banner's SSP response asks for. */
internal object AdResponseFlags {
    /** An HTML banner gets the OM script; a VAST markup is shown as it is. */
    fun isHtmlBanner(response: RequestAdResponse): Boolean = response.usesMraid()

    /**
     * A skip button in the response's video UI options makes the ad skippable, whatever its
     * settings.
     */
    fun isSkippable(response: RequestAdResponse): Boolean = response.ui_options?.video?.skip_button != null

    fun mediationConfigFor(
        adResponse: RequestAdResponse,
        bannerSize: PrivonorBannerSize?,
        preferPreLoadedItem: Boolean = false,
    ): MediationAdLoadConfiguration? = adResponse.mediationConfigOrNull(preferPreLoadedItem, bannerSize)
}
