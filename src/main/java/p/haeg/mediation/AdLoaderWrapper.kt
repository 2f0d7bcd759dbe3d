package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk

/**
 * A native ad's loader: the extractor that reads the ad (its texts and URLs) and the loader's config; the
 * ad's unit, wrapper and view factory once they are known.
 */
class AdLoaderWrapper(
    val adExtractor: AdDisplayHolder?,
    val config: Any? = null
) : AdHandler {
    private var adUnit: AdDataHolder2? = null
    private var adWrapper: NativeAdWrapper? = null
    private var viewFactory: AdViewFactory? = null

    fun getAdUnit(): AdDataHolder2? = adUnit

    fun setAdUnit(adUnit: AdDataHolder2?) {
        this.adUnit = adUnit
    }

    fun getAdWrapper(): NativeAdWrapper? = adWrapper

    fun setAdWrapper(adWrapper: NativeAdWrapper?) {
        this.adWrapper = adWrapper
    }

    fun getViewFactory(): AdViewFactory? = viewFactory

    fun setViewFactory(viewFactory: AdViewFactory?) {
        this.viewFactory = viewFactory
    }

    /**
     * This and getDisplayHolder return the same extractor.
     */
    fun getDataExtractor(): AdDisplayHolder? = adExtractor

    fun getDisplayHolder(): AdDisplayHolder? = adExtractor

    fun getLoaderObject(): Any? = config

    /** A native ad's loader reads the ad when asked; its ad unit follows the ad. */
    override fun onAdLoaded(ad: Any?) {
        // Only the ad unit hears of the load. Before setAdUnit nothing is passed on.
        adUnit?.onAdLoaded(ad)
    }

    /**
     * Display, click and close are ignored by a native ad's loader.
     */
    override fun onAdDisplayed(ad: Any?) = Unit

    override fun onAdClicked() = Unit

    override fun onAdClosed() = Unit

    override fun onStop() {
        // This releases the ad unit. The extractor, wrapper and view factory are left as they are.
        adUnit?.release()
    }

    companion object {
        /** The loader of a native ad of [adSdk], or null when no extractor reads that network's native ads. */
        fun forNativeAd(adSdk: AdSdk?): AdLoaderWrapper? = when (adSdk) {
            // Networks not listed get no loader, so their native ads are not read.
            AdSdk.ADMOB, AdSdk.GAM -> AdLoaderWrapper(NativeAdJsonExtractor())
            AdSdk.BID_MACHINE -> AdLoaderWrapper(NativeAdJsonExtractor2())
            AdSdk.BIGO_ADS -> AdLoaderWrapper(BigoNativeAdExtractor())
            AdSdk.VUNGLE -> AdLoaderWrapper(VungleNativeAdExtractor())
            AdSdk.MYTARGET -> AdLoaderWrapper(NativeAdLoader())
            else -> null
        }

        /** The data holder that reads more of a native ad of [adSdk] (its media and landing pages), if any. */
        fun metaDataLoader(adSdk: AdSdk?): AdDataHolder<Any>? = when (adSdk) {
            // Only one network has a metadata holder; every other one gets null.
            AdSdk.BIGO_ADS -> BigoNativeAdAdapter()
            else -> null
        }
    }
}
