/*
 * Loads and shows bidding fullscreen ads. A load resolves an ad token through the repository,
 * checks that the ad matches the expected ad type and placement, preloads it with the ad loader,
 * and then caches it under its request id. showAd later takes that cache entry out and passes its
 * response JSON to the presenter, so each cached entry serves one show. Calls to the caller's
 * listeners are handed to uiExecutor, while the repository and loader callbacks run wherever those
 * components invoke them.
 */
package io.privonor.wave.dsp.ads

import com.squareup.wire.GrpcException
import io.privonor.wave.AdEventBus2
import io.privonor.wave.AdFailureEvent
import io.privonor.wave.AdLoadCallback
import io.privonor.wave.AdLoadException
import io.privonor.wave.AdLoadRequestEvent
import io.privonor.wave.AdLoader
import io.privonor.wave.BidTokenGenerator
import io.privonor.wave.BiddingAdRepository
import io.privonor.wave.Clock
import io.privonor.wave.EventDispatcher
import io.privonor.wave.FullscreenAdPresenter
import io.privonor.wave.Logger3
import io.privonor.wave.Logger3.LogCategory
import io.privonor.wave.TrackingKey
import io.privonor.wave.ad.AdType
import io.privonor.wave.ad.RetrievedAd
import io.privonor.wave.dsp.domain.fullscreen.FullscreenAd
import io.privonor.wave.adTypeOf
import io.privonor.wave.getRequestId
import io.privonor.wave.threading.uiExecutor
import io.privonor.wave.toAnalyticsParams
import io.privonor.wave.usesMraid
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds no state other than the cache of preloaded ads; every other collaborator is injected and
 * used through callbacks.
 */
internal class BiddingAdManager(
    private val bidTokenGenerator: BidTokenGenerator,
    private val biddingAdRepository: BiddingAdRepository,
    internal val adLoader: AdLoader,
    private val adPresenter: FullscreenAdPresenter,
    private val waveAdEventNotifier: EventDispatcher,
    private val adEventNotifier: AdEventBus2
) {
    /**
     * Keyed by the request id that is also returned to callers as the ad id. Entries are added
     * only after a successful preload and removed when shown or found expired; the concurrent map
     * allows loader callbacks and caller threads to touch it at the same time.
     */
    private val retrievedAds = ConcurrentHashMap<String, RetrievedAd>()

    fun requestBiddingToken(listener: BiddingTokenListener) {
        // The token arrives asynchronously from the generator callback, not as a return value.
        bidTokenGenerator.generateBidToken { bidToken ->
            deliverBiddingToken(listener, bidToken)
        }
    }

    private fun deliverBiddingToken(listener: BiddingTokenListener, bidToken: String) {
        // Runs the listener call through uiExecutor instead of on the generator's callback thread.
        uiExecutor {
            Logger3.debug(
                LogCategory.BidToken,
                LogCategory.Callback,
                "Calling bid token listener",
                TrackingKey.BidToken to bidToken
            )
            listener.onTokenReady(bidToken)
        }
    }

    /**
     * Success builds the public ad object from the cached request id; both outcomes are delivered
     * through uiExecutor with the same placement-type, token and placement logging.
     */
    fun loadInterstitialAd(adToken: String, placementId: String, listener: PrivonorAdsInterstitialAdLoadListener) {
        requestAd(adToken, AdType.INTERSTITIAL, placementId, { adId ->
            val ad = PrivonorAdsInterstitialAd(adId, placementId, adToken)
            uiExecutor {
                Logger3.debug(
                    LogCategory.Callback,
                    LogCategory.Load,
                    "Calling load success listener",
                    TrackingKey.PlacementType to AdType.INTERSTITIAL.toPlacementType(),
                    TrackingKey.AdToken to adToken,
                    TrackingKey.PlacementID to placementId,
                    TrackingKey.AdId to adId
                )
                listener.onAdLoaded(ad)
            }
        }, { failure ->
            uiExecutor {
                Logger3.debug(
                    LogCategory.Callback,
                    LogCategory.Load,
                    "Calling load failure listener",
                    TrackingKey.PlacementType to AdType.INTERSTITIAL.toPlacementType(),
                    TrackingKey.AdToken to adToken,
                    TrackingKey.PlacementID to placementId
                )
                listener.onAdLoadFailed(failure)
            }
        })
    }

    /**
     * Mirrors loadInterstitialAd, but failures go to a LoadFailureHandler object rather than an
     * inline lambda.
     */
    fun loadRewardedAd(adToken: String, placementId: String, listener: PrivonorAdsRewardedAdLoadListener) {
        requestAd(adToken, AdType.VIDEO_REWARDED, placementId, { adId ->
            val ad = PrivonorAdsRewardedAd(adId, placementId, adToken)
            uiExecutor {
                Logger3.debug(
                    LogCategory.Callback,
                    LogCategory.Load,
                    "Calling load success listener",
                    TrackingKey.PlacementType to AdType.VIDEO_REWARDED.toPlacementType(),
                    TrackingKey.AdToken to adToken,
                    TrackingKey.PlacementID to placementId,
                    TrackingKey.AdId to adId
                )
                listener.onAdLoaded(ad)
            }
        }, LoadFailureHandler(adToken, placementId, listener))
    }

    /**
     * Every path through this method ends in exactly one call to onSuccess or onFailure.
     */
    private fun requestAd(
        adToken: String,
        adType: AdType,
        placementId: String,
        onSuccess: (adId: String) -> Unit,
        onFailure: (PrivonorAdsAdLoadFailureException) -> Unit
    ) {
        // Used both for the retrieval time and, later, for the total time. For example, a start of
        // 1000 and a retrieval end of 1250 log an elapsed time of 250.
        val retrieveStartTime = Clock.now()
        Logger3.info(
            LogCategory.Network,
            LogCategory.Load,
            "Retrieving a new ad",
            TrackingKey.PlacementType to adType.toPlacementType(),
            TrackingKey.AdToken to adToken,
            TrackingKey.PlacementID to placementId
        )
        biddingAdRepository.retrieveAd(adToken, { retrievedAd ->
            val retrieveEndTime = Clock.now()
            Logger3.info(
                LogCategory.Network,
                LogCategory.Load,
                "Successfully retrieved a new ad",
                *retrievedAd.toAnalyticsParams(),
                "ADM" to retrievedAd.bid_response.adm,
                TrackingKey.ContentType to retrievedAd.usesMraid().let { isMraid ->
                    if (isMraid) FullscreenAd.ViewType.MRAID else FullscreenAd.ViewType.VAST
                },
                TrackingKey.TimeElapsedMS to (retrieveEndTime - retrieveStartTime)
            )
            // The ad type is checked before the placement id, so an ad that is wrong on both
            // reports PlacementTypeMismatch. Neither mismatch caches anything or starts a load.
            if (retrievedAd.adTypeOf != adType) {
                Logger3.warning(
                    LogCategory.Load,
                    "Mismatch in ad type",
                    "ExpectedValue" to adType.toPlacementType(),
                    *retrievedAd.toAnalyticsParams()
                )
                onFailure(PrivonorAdsAdLoadFailureException.PlacementTypeMismatch())
                return@retrieveAd
            }
            if (retrievedAd.placement.id != placementId) {
                Logger3.warning(
                    LogCategory.Load,
                    "Mismatch in ad placement id",
                    "ExpectedValue" to placementId,
                    *retrievedAd.toAnalyticsParams()
                )
                onFailure(PrivonorAdsAdLoadFailureException.PlacementIdMismatch())
                return@retrieveAd
            }
            Logger3.info(
                LogCategory.Load,
                "Loading a new ad",
                *retrievedAd.toAnalyticsParams()
            )
            // The ad is cached only from onAdLoaded, so a load failure leaves isAdAvailable false
            // for this request id.
            adLoader.loadAd(retrievedAd.getRequestId(), retrievedAd, object : AdLoadCallback {
                override fun onAdLoadFailed(exception: AdLoadException) {
                    onFailure(PrivonorAdsAdLoadFailureException.LoadError(exception = exception))
                }

                override fun onAdLoaded() {
                    // With a retrieval end of 1250 and a load completing at 1400, this logs a
                    // LoadTime of 150 and a TotalTime of 400. Clock.now() is read separately for
                    // each value, so the two can differ slightly.
                    Logger3.debug(
                        LogCategory.Load,
                        "Successfully loaded a new ad",
                        *retrievedAd.toAnalyticsParams(),
                        "LoadTime" to (Clock.now() - retrieveEndTime),
                        TrackingKey.TotalTime to (Clock.now() - retrieveStartTime)
                    )
                    // The stored RetrievedAd is paired with the current time; isAdAvailable later
                    // relies on its isExpired check.
                    retrievedAds[retrievedAd.getRequestId()] = RetrievedAd(retrievedAd, Clock.now())
                    // The id passed to onSuccess is the cache key, so showAd and isAdAvailable
                    // find this entry only when given the same id.
                    onSuccess.invoke(retrievedAd.getRequestId())
                }
            })
        }, { throwable ->
            // Plain I/O failures (not gRPC errors) are reported as connection problems
            if (throwable !is GrpcException && throwable is IOException) {
                // An IOException that is a GrpcException skips this branch and falls through to
                // RetrievalError below.
                Logger3.warning(
                    LogCategory.Network,
                    LogCategory.Load,
                    "Failed to retrieve ad",
                    throwable,
                    TrackingKey.PlacementType to adType.toPlacementType(),
                    TrackingKey.AdToken to adToken,
                    TrackingKey.PlacementID to placementId
                )
                onFailure(PrivonorAdsAdLoadFailureException.ConnectionError())
                return@retrieveAd
            }
            Logger3.info(
                LogCategory.Network,
                LogCategory.Load,
                "Failed to retrieve ad",
                throwable,
                TrackingKey.PlacementType to adType.toPlacementType(),
                TrackingKey.AdToken to adToken,
                TrackingKey.PlacementID to placementId
            )
            // Any other throwable is wrapped as-is, so the caller can inspect the original cause.
            onFailure(PrivonorAdsAdLoadFailureException.RetrievalError(throwable))
        })
    }

    /**
     * The show-start event is dispatched before availability is checked, so a failed show emits
     * both a start and a failure event for the same id.
     */
    fun showAd(id: String, adToken: String, adType: AdType, listener: PrivonorAdsFullscreenAdListener?) {
        adEventNotifier.dispatchShowStart(id, AdLoadRequestEvent(id, adToken))
        // The entry is removed before the listener type is checked, so a listener of the wrong
        // type still consumes the cached ad and the failure path below runs.
        retrievedAds.remove(id)?.let { ad ->
            when (adType) {
                // Any ad type other than INTERSTITIAL is treated as rewarded here.
                AdType.INTERSTITIAL -> {
                    (listener as? PrivonorAdsInterstitialAdListener)?.let { interstitialAdListener ->
                        showInterstitialAd(ad, adToken, interstitialAdListener)
                        // Returns from showAd itself, skipping the failure reporting below.
                        return
                    }
                }
                else -> {
                    (listener as? PrivonorAdsRewardedAdListener)?.let { rewardedAdListener ->
                        showRewardedAd(ad, adToken, rewardedAdListener)
                        return
                    }
                }
            }
        }
        // No cached ad or no matching listener type
        Logger3.warning(
            LogCategory.Show,
            "Show failed due to unavailability",
            TrackingKey.PlacementType to adType.toPlacementType(),
            TrackingKey.AdId to id
        )
        // Reached on a missing id, on an already shown id, and on a null or mismatched listener;
        // all of these are reported as AD_NOT_AVAILABLE.
        adEventNotifier.dispatchShowFailure(id, AdFailureEvent(
            id, adToken,
            reason = AdFailureEvent.AdFailureReason.AD_NOT_AVAILABLE
        ))
        // The listener may be null here; it is passed unchanged to ShowFailureHandler.
        uiExecutor(ShowFailureHandler(adType, id, listener))
    }

    /**
     * A missing entry and an expired entry both return false; an expired entry is also removed
     * from the cache, so this check has a side effect.
     */
    fun isAdAvailable(id: String): Boolean = retrievedAds[id]?.let { ad ->
        if (ad.isExpired) {
            retrievedAds.remove(id)
            false
        } else {
            true
        }
    } ?: false

    private fun showInterstitialAd(ad: RetrievedAd, adToken: String, listener: PrivonorAdsInterstitialAdListener) {
        // The notifier receives this manager and the event dispatcher together with the ad and the
        // caller's listener.
        adPresenter.show(
            ad.responseJson,
            InterstitialAdNotifier(ad, listener, this, waveAdEventNotifier),
            adToken
        )
    }

    private fun showRewardedAd(ad: RetrievedAd, adToken: String, listener: PrivonorAdsRewardedAdListener) {
        adPresenter.show(
            ad.responseJson,
            RewardedAdNotifier(ad, listener, this, waveAdEventNotifier),
            adToken
        )
    }
}
