package io.privonor.wave

import android.app.Activity
import android.view.View
import io.privonor.wave.mediation.AdapterAdLoadFailureException
import io.privonor.wave.mediation.MediationAdLoadConfiguration
import io.privonor.wave.mediation.MediationAdLoadListener
import io.privonor.wave.mediation.adapter.BannerAdapter
import io.privonor.wave.sdk.banner.PrivonorBannerSize

/** The Privonor DSP's banner adapter: the HTML banner of [BannerAdManager2]. */
internal class BannerAdapterImpl(private val bannerAdManager: BannerAdManager2) : BannerAdapter() {

    override fun loadAd(
        id: String,
        config: MediationAdLoadConfiguration.Banner,
        activity: Activity,
        listener: MediationAdLoadListener.Banner
    ) {
        val response = config.decodeAdResponse()
            ?: return listener.onAdLoadFailed(
                AdapterAdLoadFailureException("Could not read ad response from load config extras")
            )
        val size = PrivonorBannerSize(config.width, config.height)
        bannerAdManager.createBanner(id, activity, size, response, object : AdViewListener {
            override fun onViewAttached(view: View) = listener.onAdLoaded(view)
            override fun onShow() = listener.onAdShown()
            override fun onClick() = listener.onAdClicked()
            override fun onViewEvent(error: AdError2) =
                listener.onAdLoadFailed(AdapterAdLoadFailureException("Banner failed to show", error.exception))
        })
    }

    override fun destroy(id: String) = bannerAdManager.removeAd(id)
}
