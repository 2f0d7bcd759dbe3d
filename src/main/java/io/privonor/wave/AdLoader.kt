/*
 * Turns an ad-server response into a cached fullscreen ad, using MRAID or VAST depending on the
 * response. loadAd passes the response to dispatchAd, which takes one of two paths. The MRAID path
 * builds an MRAID view. The VAST path parses the XML through vastProcessor's callback-based
 * parseAsync and wraps any HTML companions in MRAID views. Views are registered with
 * mraidPlayerProvider under the ad id through uiExecutor. The finished FullscreenAd goes into
 * adsHolder before the listener is told of success. removeAd undoes both the cache entry and the
 * player registration for an id.
 */
package io.privonor.wave

import android.content.Context
import io.privonor.wave.api.shared.exchange.v1.Name
import io.privonor.wave.api.ssp.service.v1.RequestAdResponse
import io.privonor.wave.dsp.OrientationAwareValue
import io.privonor.wave.dsp.domain.fullscreen.FullscreenAd
import io.privonor.wave.dsp.domain.fullscreen.vast.VastContent
import io.privonor.wave.threading.uiExecutor

/**
 * Roles of the dependencies: privonorFileDownloader is given to every MraidView, vastProcessor
 * parses VAST XML, videoConfigProvider supplies the base video config, omSDKJsProvider injects OM
 * script, and mraidPlayerProvider keeps MRAID views per ad id.
 */
internal class AdLoader(
    private val context: Context,
    private val privonorFileDownloader: MediaCache,
    private val adsHolder: FullscreenAdCache,
    private val vastProcessor: EventStore,
    private val videoConfigProvider: GameState,
    private val omSDKJsProvider: OmScriptLoader,
    private val mraidPlayerProvider: RewardStore
) {

    /**
     * Builds one MRAID view from the response markup and emits the ad straight away; no view load
     * is awaited in this method. The OM script injector is attached only when the response enables
     * OM SDK.
     */
    private fun createMraidAd(
        adId: String,
        response: RequestAdResponse,
        onAd: (FullscreenAd) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        val mraid = MraidView(
            context,
            privonorFileDownloader,
            adId,
            FullscreenAd.ViewType.MRAID,
            response.getAdMarkup(),
            htmlPostProcessors = if (response.hasOmSdk()) listOf(omJsInjector) else emptyList(),
            timeoutMillis = response.getMraidLoadTimeoutMs()
        )

        uiExecutor {
            mraidPlayerProvider.addPlayer(adId, mraid)
        }

        // Apart from the id, every field comes from the response; isPrivonor is true only when the
        // exchange name is PRIVONOR.
        onAd(
            FullscreenAd.MRAID(
                id = adId,
                type = response.adTypeOf,
                placementId = response.placement.id,
                bidderName = response.getBidderName(),
                auction = response.toAuction(),
                experiment = response.toExperiment(),
                experiments = response.toExperiments(),
                campaign = response.toCampaign(),
                testUser = response.toTestUser(),
                isPrivonor = response.exchange_name == Name.PRIVONOR,
                responseExtras = response.toExtraMap(),
                privonorViewUrl = response.getViewUrl(),
                privonorClickUrl = response.getClickUrl(),
                impressionTrackers = response.getImpTrackers(),
                payloadIdentifier = response.getCreativeId(),
                isOmEnabled = response.hasOmSdk(),
                uiOptions = response.toUIOptions(),
                installPrompt = response.getInstallPrompt(),
                expiry = response.getExp2(),
                rewardAmount = response.getRewardAmount()
            )
        )
    }

    /**
     * onAd or onError fires only from the parse callbacks, so neither runs before parsing ends. On
     * parse failure the cause is only logged, with the response's analytics params, and the caller
     * receives a new VastParsingException.
     */
    private fun createVastAd(
        id: String,
        response: RequestAdResponse,
        onAd: (FullscreenAd) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // Only playbackTimeout is taken from the response; the caching flags and all other
        // settings come from videoConfigProvider.
        val config = videoConfigProvider.getVideoConfig()
            .copy(playbackTimeout = response.getVideoLoadTimeoutMs())
        vastProcessor.parseAsync(
            adId = id,
            xml = response.getAdMarkup(),
            onSuccess = { vastModel ->
                // HTML companions are rendered through MRAID views, one per orientation
                val pair = vastModel.companion.let { (portrait, landscape) ->
                    val portraitHtml =
                        (portrait as? VastContent.Companion.Html)?.content?.let { content ->
                            MraidView(
                                context = context,
                                privonorFileDownloader = privonorFileDownloader,
                                adId = id,
                                adType = FullscreenAd.ViewType.VAST,
                                content = content,
                                htmlPostProcessors = if (response.hasOmSdk()) listOf(omJsInjector) else emptyList(),
                                timeoutMillis = response.getMraidLoadTimeoutMs(),
                            )
                        }

                    // Built the same way as the portrait view; a companion that is not HTML, or
                    // has no content, leaves that orientation null.
                    val landscapeHtml =
                        (landscape as? VastContent.Companion.Html)?.content?.let { content ->
                            MraidView(
                                context = context,
                                privonorFileDownloader = privonorFileDownloader,
                                adId = id,
                                adType = FullscreenAd.ViewType.VAST,
                                content = content,
                                htmlPostProcessors = if (response.hasOmSdk()) listOf(omJsInjector) else emptyList(),
                                timeoutMillis = response.getMraidLoadTimeoutMs(),
                            )
                        }

                    // Either side may be null here; the pair then goes through
                    // AdPairFilter.filter, whose result may be null, in which case no companion
                    // players are registered below.
                    OrientationAwareValue(portraitHtml, landscapeHtml)

                }.let(AdPairFilter::filter)

                if (pair != null) {
                    // Companion views are registered under the ad id, so removeAd can release them
                    // by that same id.
                    uiExecutor {
                        mraidPlayerProvider.addPlayers(id, pair)
                    }
                }

                // Start caching the media files up front when video caching is enabled
                if (config.cacheVideos) {
                    // Each orientation that has media is asked to download and to validate its
                    // cache on load according to checkCacheValidity; with cacheVideos off, nothing
                    // is fetched here.
                    vastModel.media.let { (portraitMedia, landscapeMedia) ->
                        portraitMedia?.run {
                            download()
                            setValidateOnLoad(config.checkCacheValidity)
                        }

                        landscapeMedia?.run {
                            download()
                            setValidateOnLoad(config.checkCacheValidity)
                        }

                        return@let
                    }
                }

                onAd(
                    FullscreenAd.Vast(
                        id = id,
                        type = response.adTypeOf,
                        placementId = response.placement.id,
                        bidderName = response.getBidderName(),
                        auction = response.toAuction(),
                        experiment = response.toExperiment(),
                        experiments = response.toExperiments(),
                        campaign = response.toCampaign(),
                        testUser = response.toTestUser(),
                        isPrivonor = response.exchange_name == Name.PRIVONOR,
                        privonorViewUrl = response.getViewUrl(),
                        privonorClickUrl = response.getClickUrl(),
                        responseExtras = response.toExtraMap(),
                        impressionTrackers = response.getImpTrackers(),
                        payloadIdentifier = response.getCreativeId(),
                        isOmEnabled = response.hasOmSdk(),
                        uiOptions = response.toUIOptions(),
                        installPrompt = response.getInstallPrompt(),
                        autoStore = response.toAutoStore(),
                        rewardAmount = response.getRewardAmount(),
                        expiry = response.getExp2(),
                        vastContent = vastModel,
                        videoConfig = config,
                    )
                )
            },
            onFailure = {
                Logger.error(
                    message = "Vast parsing failed",
                    error = it,
                    *response.toAnalyticsParams()
                )

                onError(
                    VastParsingException()
                )
            })
    }

    /**
     * Routes by markup type: MRAID when usesMraid is true, otherwise the response is treated as
     * VAST. The early return keeps both paths from running.
     */
    private fun dispatchAd(
        id: String,
        response: RequestAdResponse,
        onAd: (FullscreenAd) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        if (response.usesMraid()) {
            createMraidAd(id, response, onAd, onError)
            return
        }

        createVastAd(id, response, onAd, onError)
    }

    /**
     * Public entry point. On success the ad is put in adsHolder before onAdLoaded, so it is
     * already cached when the listener is told; any error reaches the listener wrapped in
     * AdLoadException.
     */
    fun loadAd(id: String, response: RequestAdResponse, listener: AdLoadCallback) {
        dispatchAd(
            id,
            response,
            onAd = { ad ->
                adsHolder.put(ad)
                listener.onAdLoaded()
            },
            onError = {
                listener.onAdLoadFailed(AdLoadException(it))
            }
        )
    }

    /**
     * Undoes loadAd for one id: it drops the cached ad at once and releases the player registered
     * under that id through uiExecutor.
     */
    fun removeAd(id: String) {
        adsHolder.remove(id)
        uiExecutor {
            mraidPlayerProvider.releasePlayer(id)
        }
    }

    /**
     * One injector is shared by all views. Although declared last, it is initialised during
     * construction, so it is set before any load method can use it.
     */
    private val omJsInjector = MraidView.HTMLPostProcessor("OMJSInjector", false) { omSDKJsProvider.injectOmJs(it) }
}
