package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Picks the [AdFormatHandler] of a loaded ad by the network that served it and its format: the handler finds
 * the network's ad object inside the mediator's and creates the [AdHandler] that verifies it. A network
 * with no handler of its own gets [NetworkFormatHandler]: the ad object as handed in, and the handler its
 * [AdNetworkFactory2] makes (the generic one where the network has none).
 */
object AdLoaderRegistry {

    /**
     * These networks' ad objects have to be dug out of the mediator's. Keys are (network, format),
     * and a pair missing here falls back to NetworkFormatHandler in resolve().
     */
    private val formatHandlers: Map<Pair<AdSdk, AdFormat>, (AdSessionController) -> AdFormatHandler> = mapOf(
        (AdSdk.APPLOVIN to AdFormat.INTERSTITIAL) to ::AppLovinInterstitialAdapter,
        (AdSdk.APPLOVIN to AdFormat.REWARDED) to ::ApplovinRewardedAdNetwork,
        (AdSdk.CHARTBOOST to AdFormat.INTERSTITIAL) to ::ChartboostInterstitialAdapter,
        (AdSdk.FACEBOOK to AdFormat.INTERSTITIAL) to ::FacebookInterstitialSource,
        (AdSdk.ADMOB to AdFormat.REWARDED) to ::RewardedNetworkAdapter,
        (AdSdk.UNITY to AdFormat.REWARDED) to ::RewardedNetworkAdapter,
        (AdSdk.AMAZON to AdFormat.BANNER) to ::AmazonAdapter,
        (AdSdk.BIGO_ADS to AdFormat.BANNER) to ::BigoBannerLoader,
        (AdSdk.ADMOB to AdFormat.NATIVE) to ::AdMobNativeAdapter,
        (AdSdk.MYTARGET to AdFormat.NATIVE) to ::GamNativeAdapter,
    )

    /**
     * Factories for pairs with no format handler of their own. Each lookup makes a new factory, so
     * no state is carried from one ad to the next.
     */
    private val factories: Map<Pair<AdSdk, AdFormat>, () -> AdNetworkFactory2> = mapOf(
        (AdSdk.CHARTBOOST to AdFormat.REWARDED) to ::ChartboostRewardedFactory,
        (AdSdk.FYBER to AdFormat.REWARDED) to ::FyberRewardedFactory,
        (AdSdk.MYTARGET to AdFormat.INTERSTITIAL) to ::InterstitialAdapterFactory,
        (AdSdk.IRONSOURCE to AdFormat.BANNER) to ::IronSourceBannerAdapter,
        (AdSdk.IRONSOURCE to AdFormat.REWARDED) to ::IronSourceRewardedFactory,
        (AdSdk.MOLOCO to AdFormat.INTERSTITIAL) to ::MolocoAdFactory,
        (AdSdk.UNITY to AdFormat.INTERSTITIAL) to ::AdNetworkHandlerFactory,
        (AdSdk.BID_MACHINE to AdFormat.REWARDED) to ::BidMachineAdapterFactory,
        (AdSdk.VERVE to AdFormat.INTERSTITIAL) to {
            // The config is read each time the factory is made. When it is absent or of another
            // type, a VerveConfig built from null is used.
            VerveAdapterFactory(AdConfigRegistry.getConfig(AdSdk.VERVE, AdFormat.INTERSTITIAL) as? VerveConfig ?: VerveConfig(null))
        },
        (AdSdk.OPEN_WRAP_DFP to AdFormat.INTERSTITIAL) to { AdNetworkFactory2 { OpenWrapInterstitialAdapter(it) } },
        (AdSdk.OPEN_WRAP_DFP to AdFormat.REWARDED) to { AdNetworkFactory2 { RewardedWebAdapter(it) } },
        (AdSdk.BIGO_ADS to AdFormat.INTERSTITIAL) to { AdNetworkFactory2 { BigoInterstitialAdapter(it) } },
        (AdSdk.YANDEX to AdFormat.INTERSTITIAL) to { AdNetworkFactory2 { YandexInterstitialAdapter(it) } },
        (AdSdk.PREBID to AdFormat.BANNER) to ::prebidInMediator,
        (AdSdk.PREBID to AdFormat.INTERSTITIAL) to ::prebidInMediator,
        (AdSdk.PREBID to AdFormat.REWARDED) to ::prebidInMediator,
        (AdSdk.ADMOB to AdFormat.BANNER) to { AdNetworkFactory2 { AdMobBannerAdapter(it) } },
    )

    /**
     * A prebid ad inside a mediator's (GAM, AdMob, MAX): the session's bid is the publisher's prebid object of its
     * ad unit, and [AdLoaderFactory] makes its handler where the prebid config lets it; else the generic one.
     */
    private fun prebidInMediator() = AdNetworkFactory2 { session ->
        ExtraDataResolver.resolveFromParams(session)?.let { session.hasBidResponse = true; session.bidResponse = it }
        // The bid is put on the session before AdLoaderFactory runs. With no resolvable bid, the
        // session's bid flags stay as they were. A null from AdLoaderFactory falls back to the
        // generic handler.
        AdLoaderFactory.loadAd(session.mediatorExtraData.adFormat, session) ?: AdNetworkFactory().createAdapter(session)
    }

    /** The factory of the network's handlers for [format]; the generic one where the network has none. */
    fun factoryFor(sdk: AdSdk, format: AdFormat): AdNetworkFactory2 =
        factories[sdk to format]?.invoke() ?: AdNetworkFactory()

    /**
     * The format handler of the session's ad, its network's ad object resolved; null when the ad object
     * can't be found (the ad is then not verified).
     */
    fun resolve(session: AdSessionController): AdFormatHandler? {
        val data = session.mediatorExtraData
        // The key is the network that served the ad (adNetworkSdk), not the mediator.
        val handler = formatHandlers[data.adNetworkSdk to data.adFormat]?.invoke(session)
            ?: NetworkFormatHandler(session)
        // Reading loadedAd here runs the lazy lookup. A handler whose ad can't be found is
        // dropped, so no AdHandler is ever created for it.
        return handler.takeIf { it.loadedAd != null }
    }
}

/** The format handler of a network with none of its own: the ad object as handed in, its factory's handler. */
class NetworkFormatHandler(override val adNetworkParams: AdSessionController) : AdFormatHandler() {
    /**
     * This is the session's view as handed in. When the session holds none, resolve() returns
     * null.
     */
    override fun getAdObject(): Any? = adNetworkParams.adView

    override fun createAdHandler(): AdHandler? = adNetworkParams.mediatorExtraData.let {
        // The factory is looked up on every call. With no entry for the pair, AdNetworkFactory
        // builds the generic handler.
        AdLoaderRegistry.factoryFor(it.adNetworkSdk, it.adFormat).createAdapter(adNetworkParams)
    }
}
