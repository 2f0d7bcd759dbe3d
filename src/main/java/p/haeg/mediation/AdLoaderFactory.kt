/*
 * Picks and starts the loader or handler for one ad, based on the mediation SDK and the ad format.
 * loadAd routes banner, interstitial and rewarded requests to their load methods; native ads go
 * through loadNative. GAM requests first build a GamAdRequest with createRequest and pass it
 * through GamAdLoader. ADMOB and MAX branches first check the adapter name against
 * MediationPrebidConfig with isAdapterSupported, then build a loader tied to a mediator-specific
 * AdDataSource. An unsupported SDK, an unsupported adapter, or a failed load gives null.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding
import java.lang.ref.WeakReference

object AdLoaderFactory {

    fun loadInterstitial(
        adSdk: AdSdk,
        adNetworkParams: AdNetworkParams
    ): AdNetworkHandler? {
        return when (adSdk) {

            AdSdk.GAM -> {
                val gamInterstitial = GamAdLoader(adNetworkParams)
                val jsonPreload = createRequest(AdDataSource.GAM_INTERSTITIAL_JSON, adNetworkParams)
                // Runs in two stages: the GamAdLoader takes the JSON preload request, then
                // whatever it returns loads with the params. If the first stage returns null, the
                // whole branch is null.
                gamInterstitial.load(jsonPreload)?.load(adNetworkParams)
            }

            AdSdk.ADMOB -> {
                val tag = adNetworkParams.tag
                if (isAdapterSupported(tag, adSdk, AdFormat.INTERSTITIAL)) {
                    AdMobInterstitialLoader().load(adNetworkParams)
                }  else null
            }

            // MAX goes through the same AdMobInterstitialLoader as ADMOB once its adapter check
            // passes.
            AdSdk.MAX -> {
                val tag = adNetworkParams.tag
                if (isAdapterSupported(tag, adSdk, AdFormat.INTERSTITIAL)) {
                    AdMobInterstitialLoader().load(adNetworkParams)
                } else null
            }

            else -> {
                logUnsupportedFormat(AdFormat.INTERSTITIAL)
                null
            }
        }
    }

    fun loadRewarded(
        adSdk: AdSdk,
        adNetworkParams: AdNetworkParams
    ): AdNetworkHandler? {
        return when (adSdk) {

            AdSdk.GAM -> {
                val gamRewarded = GamAdLoader(adNetworkParams)
                val jsonPreload =
                    createRequest(AdDataSource.GAM_REWARDED_JSON, adNetworkParams)
                gamRewarded.load(jsonPreload)?.load(adNetworkParams)
            }

            AdSdk.ADMOB -> {
                val tag = adNetworkParams.tag
                if (isAdapterSupported(tag, adSdk, AdFormat.REWARDED)) {

                    // The three AdDataSource values in VastConfig are the webview, dialog and
                    // ExoPlayer sources for AdMob rewarded. The MAX branch below passes the
                    // matching MAX sources.
                    RewardedAdLoader(
                        adNetworkParams, VastConfig(
                            AdDataSource.PREBID_ADMOB_REWARDED_VAST_WEBVIEW,
                            AdDataSource.PREBID_ADMOB_REWARDED_VAST_DIALOG,
                            AdDataSource.PREBID_ADMOB_REWARDED_VAST_EXOPLAYER
                        )
                    )
                } else null
            }

            AdSdk.MAX -> {
                val tag = adNetworkParams.tag
                if (isAdapterSupported(tag, adSdk, AdFormat.REWARDED)) {
                    return RewardedAdLoader(
                        adNetworkParams,
                        VastConfig(
                            AdDataSource.PREBID_MAX_REWARDED_VAST_WEBVIEW,
                            AdDataSource.PREBID_MAX_REWARDED_VAST_DIALOG,
                            AdDataSource.PREBID_MAX_REWARDED_VAST_EXOPLAYER
                        )
                    )
                } else null
            }

            else -> {
                logUnsupportedFormat(AdFormat.REWARDED)
                null
            }
        }
    }

    /**
     * Only BANNER, INTERSTITIAL and REWARDED are routed here; NATIVE and any other format return
     * null. The ad view is registered with mediatorExtraData only when a handler was produced, so
     * a failed load leaves nothing registered.
     */
    fun loadAd(adFormat: AdFormat, adNetworkParams: AdNetworkParams): AdNetworkHandler? {
        val adTypeParam = adNetworkParams.mediatorExtraData
        val adNetworkHandler: AdNetworkHandler? = when (adFormat) {
            AdFormat.BANNER -> loadBanner(adTypeParam.mediatorSdk, adNetworkParams)
            AdFormat.INTERSTITIAL -> loadInterstitial(adTypeParam.mediatorSdk, adNetworkParams)
            AdFormat.REWARDED -> loadRewarded(adTypeParam.mediatorSdk, adNetworkParams)
            else -> {
                null
            }
        }
                adNetworkHandler?.apply {
            adNetworkParams.mediatorExtraData.register(adNetworkParams.adView)
        }
        return adNetworkHandler
    }


    fun loadBanner(adSdk: AdSdk, adNetworkParams: AdNetworkParams): AdNetworkHandler? {
        return when (adSdk) {

            AdSdk.GAM -> {
                val jsonPreload = createRequest(AdDataSource.GAM_BANNER_JSON, adNetworkParams)

                // The list order sets priority: AdMob native, then GAM, then MAX native. All three
                // share one preload request.
                val loaders = listOf(
                    AdMobNativeLoader(adNetworkParams),
                    GamAdLoader(adNetworkParams),
                    MaxNativeLoader(adNetworkParams)
                )

                for (loader in loaders) {
                    loader.load(jsonPreload)?.let {
                        // This returns from loadBanner itself, not from the loop. The first loader
                        // whose preload result is non-null wins, and later loaders are never
                        // tried. If all of them return null, the branch ends at the null below.
                        return it.load(adNetworkParams)
                    }
                }
                null
            }

            AdSdk.ADMOB -> {
                val tag = adNetworkParams.tag
                if (isAdapterSupported(tag, adSdk, AdFormat.BANNER)) {

                    BannerAdLoader(
                        adNetworkParams, VastConfig(
                            AdDataSource.PREBID_ADMOB_BANNER_MRAID_WEBVIEW
                        )
                    )
                } else null
            }

            AdSdk.MAX -> {
                val tag = adNetworkParams.tag
                if (isAdapterSupported(tag, adSdk, AdFormat.BANNER)) {

                    // If AmazonBidHelper finds an Amazon bid for these params, the banner is
                    // handled as MRAID by MraidBannerHandler. Otherwise it uses the MAX MRAID
                    // webview data source.
                    when (if (AmazonBidHelper.getBidResponse(adNetworkParams) != null) AdSdk.AMAZON else null) {

                        AdSdk.AMAZON -> MraidBannerHandler(adNetworkParams)

                        else -> BannerAdLoader(
                            adNetworkParams, VastConfig(
                                AdDataSource.PREBID_MAX_BANNER_MRAID_WEBVIEW
                            )
                        )
                    }
                } else null
            }

            else -> {
                logUnsupportedFormat(AdFormat.BANNER)
                null
            }
        }
    }


    fun loadNative(
        mediatorExtraData: MediatorExtraData,
        ad: Any?,
        inAppBidding: InAppBidding?,
        adapterName: String?,
        nativeFormatClass: AdPlacementType
        ): AdLoaderWrapper? {
        // A missing InAppBidding returns null before any SDK branch runs, so every native path
        // below can rely on it.
        if (inAppBidding == null) return null
        return when (mediatorExtraData.mediatorSdk) {
            AdSdk.GAM -> {
                // The GAM path does no adapter-name check. It loads with a null request and
                // continues only if the result is a GamAdResult. The result's data becomes the
                // native keywords, and a null binder gives null.
                val params = buildParams(mediatorExtraData, ad, inAppBidding)
                (GamAdLoader(params).load(null) as? GamAdResult)?.let { gamAdResult ->
                    gamAdResult.binder
                        ?.bind(
                            ad = ad,
                            nativeAdFormat = nativeFormatClass,
                            nativeAdKeywords = gamAdResult.data,
                            inAppBidding = inAppBidding,
                            mediatorData = mediatorExtraData
                        )
                }
            }

            AdSdk.ADMOB -> if (isAdapterSupported(adapterName, mediatorExtraData.mediatorSdk, AdFormat.NATIVE)) {
                // ADMOB and MAX native differ only in the UUID data source handed to
                // NativeUuidProvider. Keywords are left null here, unlike the GAM path.
                AdLoaderWrapper(
                    adExtractor = NativeAdJsonExtractor(),
                    config = NativeAdParams(
                        inAppBidding = inAppBidding,
                        adKeywords = null,
                        uuidProvider = NativeUuidProvider(
                            params = buildParams(mediatorExtraData, ad, inAppBidding),
                            dataSource = AdDataSource.PREBID_ADMOB_NATIVE_STRING_UUID
                        ),
                        nativeFormatClass = nativeFormatClass,
                        mediatorData = mediatorExtraData
                    )
                )
            } else {
                null
            }

            AdSdk.MAX -> if (isAdapterSupported(adapterName, mediatorExtraData.mediatorSdk, AdFormat.NATIVE)) {
                AdLoaderWrapper(
                    adExtractor = NativeAdJsonExtractor(),
                    config = NativeAdParams(
                        inAppBidding = inAppBidding,
                        adKeywords = null,
                        uuidProvider = NativeUuidProvider(
                            params = buildParams(mediatorExtraData, ad, inAppBidding),
                            dataSource = AdDataSource.PREBID_MAX_NATIVE_STRING_UUID
                        ),
                        nativeFormatClass = nativeFormatClass,
                        mediatorData = mediatorExtraData
                    )
                )
            } else {
                null
            }

            else -> {
                logUnsupportedFormat(AdFormat.NATIVE)
                null
            }
        }
    }


    /**
     * Each call creates a new AdEventRegistry and an EventBus on a fresh scope from
     * AppCoroutines.newScope(), so params built here share no events or scope with the caller's
     * own params.
     */
    fun buildParams(
        mediatorExtraData: MediatorExtraData,
        ad: Any?,
        inAppBidding: InAppBidding?
    ) = AdNetworkParams(AdEventRegistry(), mediatorExtraData, ad, EventBus(AppCoroutines.newScope()), bidding = inAppBidding)
    /**
     * Uses substring matching. With a configured adapter entry "Foo", an adapterName of
     * "com.x.FooAdapter" passes. A null name, a missing config, a missing format handler or a null
     * adapter list all give false.
     */
    fun isAdapterSupported(adapterName: String?, mediationSdk: AdSdk, adFormat: AdFormat): Boolean {
        if (adapterName == null) return false
        val config = MediationPrebidConfig.forMediator(mediationSdk, adFormat)
        val formatHandler = config?.formatHandler
        return formatHandler?.adapters?.any { adapterName.contains(it) } ?: false
    }

    fun logUnsupportedFormat(adFormat: AdFormat) {
    }


    /**
     * The platform config is always looked up for GAM, using the mediator's own ad format, and
     * becomes null if it is not an AdConfigBase. The format comes from mediatorExtraData, not from
     * refId. The ad view is kept only through a WeakReference.
     */
    fun createRequest(refId: AdDataSource, adNetworkParams: AdNetworkParams): GamAdRequest = GamAdRequest(
        platformSdk = AdConfigRegistry.getInstance()
            .getConfig(AdSdk.GAM, adNetworkParams.mediatorExtraData.adFormat) as? AdConfigBase,
        mediatorSdk = adNetworkParams.mediatorExtraData.mediatorSdk,
        adFormat = adNetworkParams.mediatorExtraData.adFormat,
        dataSource = refId
    ).apply {
        setReference(WeakReference(adNetworkParams.adView))
    }

}
