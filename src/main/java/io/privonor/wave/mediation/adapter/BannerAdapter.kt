package io.privonor.wave.mediation.adapter

import android.app.Activity
import io.privonor.wave.mediation.MediationAdLoadConfiguration
import io.privonor.wave.mediation.MediationAdLoadListener

/** A network's adapter for banners: it loads the banner's view, and destroys it. */
abstract class BannerAdapter {
    abstract fun loadAd(
        id: String,
        config: MediationAdLoadConfiguration.Banner,
        activity: Activity,
        listener: MediationAdLoadListener.Banner
    )

    /**
     * Takes the id given to loadAd, to tear down that banner's view.
     */
    abstract fun destroy(id: String)
}
