package io.privonor.wave

import android.content.Context
import io.privonor.wave.api.ssp.service.v1.RequestAdResponse
import io.privonor.wave.dsp.OrientationAwareValue
import io.privonor.wave.dsp.domain.download
import io.privonor.wave.dsp.domain.fullscreen.FullscreenAd
import io.privonor.wave.dsp.domain.fullscreen.vast.VastContent
import io.privonor.wave.threading.uiExecutor

internal class AdLoader(
    private val context: Context,
    private val privonorFileDownloader: MediaCache,
    private val adsHolder: FullscreenAdCache,
    private val vastProcessor: EventStore,
    private val videoConfigProvider: GameState,
    private val omSDKJsProvider: OmScriptLoader,
    private val mraidPlayerProvider: RewardStore
) {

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
            postProcessors = if (response.hasOmSdk()) listOf(omJsInjector) else emptyList(),
            loadTimeoutMs = response.getMraidLoadTimeoutMs()
        )

        uiExecutor {
            mraidPlayerProvider.register(adId, mraid)
        }

        onAd(
            FullscreenAd.MRAID(
                id = adId,
                adType = response.adType(),
                placementId = response.getPlacement().id,
                bidder = response.getBid_response().getBidder().name,
                auctionId = response.toAuction(),
                experiment = response.toExperiment(),
                experiments = response.toExperiments(),
                campaign = response.toCampaign(),
                testUser = response.toTestUser(),
                isSkippable = response.isSkippable(),
                extras = response.toExtraMap(),
                viewUrl = response.viewUrl,
                clickUrl = response.clickUrl,
                impTrackers = response.impTrackers,
                creativeId = response.creativeId,
                hasOmSdk = response.hasOmSdk(),
                uiOptions = response.toUiOptions(),
                installPrompt = response.toInstallPrompt(),
                orientationConstraints = response.orientationConstraints,
                rewardAmount = response.rewardAmount
            )
        )
    }

    private fun createVastAd(
        id: String,
        response: RequestAdResponse,
        onAd: (FullscreenAd) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        val config = videoConfigProvider.getVideoConfig()
            .copy(playbackTimeout = response.getVideoLoadTimeoutMs())
        vastProcessor.parseAsync(
            id = id,
            vast = response.getBid_response().getAdm(),
            onComplete = { vastModel ->
                // HTML companions are rendered through MRAID views, one per orientation
                val pair = vastModel.companion.map { (portrait, landscape) ->
                    val portraitHtml =
                        (portrait as? VastContent.Companion.Html)?.content?.let { content ->
                            MraidView(
                                context = context,
                                cache = privonorFileDownloader,
                                adId = id,
                                viewType = FullscreenAd.ViewType.VAST,
                                baseContent = content,
                                postProcessors = if (response.hasOmSdk()) listOf(omJsInjector) else emptyList(),
                                loadTimeoutMs = response.getMraidLoadTimeoutMs(),
                            )
                        }

                    val landscapeHtml =
                        (landscape as? VastContent.Companion.Html)?.content?.let { content ->
                            MraidView(
                                context = context,
                                cache = privonorFileDownloader,
                                adId = id,
                                viewType = FullscreenAd.ViewType.VAST,
                                baseContent = content,
                                postProcessors = if (response.hasOmSdk()) listOf(omJsInjector) else emptyList(),
                                loadTimeoutMs = response.getMraidLoadTimeoutMs(),
                            )
                        }

                    OrientationAwareValue(portraitHtml, landscapeHtml)

                }.let(AdPairFilter::filter)

                if (pair != null) {
                    uiExecutor {
                        mraidPlayerProvider.register(id, pair)
                    }
                }

                // Start caching the media files up front when video caching is enabled
                if (config.cacheVideos) {
                    vastModel.media.map { (portraitMedia, landscapeMedia) ->
                        portraitMedia?.run {
                            download()
                            validateOnLoad = config.checkCacheValidity
                        }

                        landscapeMedia?.run {
                            download()
                            validateOnLoad = config.checkCacheValidity
                        }

                        return@map
                    }
                }

                onAd(
                    FullscreenAd.Vast(
                        id = id,
                        adType = response.adType(),
                        placementId = response.getPlacement().id,
                        bidder = response.getBid_response().getBidder().name,
                        auctionId = response.toAuction(),
                        experiment = response.toExperiment(),
                        experiments = response.toExperiments(),
                        campaign = response.toCampaign(),
                        testUser = response.toTestUser(),
                        isSkippable = response.isSkippable(),
                        viewUrl = response.viewUrl,
                        clickUrl = response.clickUrl,
                        extras = response.toExtraMap(),
                        impTrackers = response.impTrackers,
                        creativeId = response.creativeId,
                        hasOmSdk = response.hasOmSdk(),
                        uiOptions = response.toUiOptions(),
                        installPrompt = response.toInstallPrompt(),
                        autoStore = response.toAutoStore(),
                        rewardAmount = response.rewardAmount,
                        orientationConstraints = response.orientationConstraints,
                        vastModel = vastModel,
                        videoConfig = config,
                    )
                )
            },
            onError = {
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

    private fun dispatchAd(
        id: String,
        response: RequestAdResponse,
        onAd: (FullscreenAd) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        if (response.usesMraid) {
            createMraidAd(id, response, onAd, onError)
            return
        }

        createVastAd(id, response, onAd, onError)
    }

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

    fun removeAd(id: String) {
        adsHolder.remove(id)
        uiExecutor {
            mraidPlayerProvider.remove(id)
        }
    }

    private val omJsInjector = MraidView.HTMLPostProcessor("OMJSInjector", false) { omSDKJsProvider.injectOmJs(it) }
}
