package p.haeg.mediation

import org.json.JSONObject

/**
 * Base of the per-network native-ad adapters: opens the ad's session, resolves its handler through
 * [AdLoaderRegistry] and takes the loader that reads the ad; the subclass describes the ad ([loadAd]) and
 * builds its report ([buildRequest]).
 */
abstract class BaseNativeAd<T : Any>(@JvmField val mediationParams: MediationParams?) {

    @JvmField
    var adWrapper: NativeAdWrapper? = null

    @JvmField
    var adLoader: AdFormatHandler? = null

    @JvmField
    var adLoaderObject: Any? = null

    @JvmField
    var adInfo: NativeAdInfo? = null

    @JvmField
    var adNetworkParams: AdSessionController? = null

    @JvmField
    var networkHandler: AdFormatHandler? = null

    @JvmField
    var displayHolder: AdDisplayHolder? = null

    @JvmField
    var adViewFactory: AdViewFactory? = null

    @JvmField
    var dataSource: DataEnricher? = null

    abstract fun buildRequest(ad: T, config: JSONObject?): AdRequest

    abstract fun loadAd(ad: T)

    abstract fun getAdObject(): Any?

    open fun release() {
        // Releases the wrapper before the session. Either may be null when loading never got that
        // far.
        adWrapper?.release()
        adNetworkParams?.release()
    }

    /** The session of the loaded [ad], described by [extraData], for the adapter named [tag]. */
    fun buildLoaderRequest(ad: T, extraData: MediatorExtraData, tag: String): AdSessionController =
        AdSessionController(AdEventRegistry(), extraData, ad, EventBus(AppCoroutines.scope), mediationParams?.ahListener)
            .also {
                it.tag = tag
                // Kept so release() frees this session. A later call replaces it.
                adNetworkParams = it
            }

    /** Whether the ad goes unverified: its ad object could not be resolved. */
    fun shouldSkipLoader(handler: AdFormatHandler?, tag: String): Boolean {
        if (handler != null) return false
        DebugLogger.log("$tag: no native ad to verify")
        return true
    }

    /** The loader of the handler's ad: its own, else the network's extractor; the ad's wrapper is set. */
    fun getLoaderWrapper(handler: AdFormatHandler?): AdLoaderWrapper {
        val extraData = handler?.adNetworkParams?.mediatorExtraData
        // The handler's own loader comes first, then the network's native loader. A no-op loader
        // is the last resort, so the result is never null.
        val wrapper = handler?.adHandler as? AdLoaderWrapper
            ?: AdLoaderWrapper.forNativeAd(extraData?.adNetworkSdk) ?: AdLoaderWrapper(NoOpAdLoader())
        // Without mediator data no wrapper is made, and the loader keeps whatever wrapper it had,
        // possibly none.
        if (wrapper.getAdWrapper() == null && extraData != null) wrapper.setAdWrapper(NativeAdWrapper(extraData))
        return wrapper
    }
}
