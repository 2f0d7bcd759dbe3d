package io.privonor.wave

import android.app.Activity

import io.privonor.wave.ad.AdType
import io.privonor.wave.ad.RetrievedAd
import io.privonor.wave.api.ssp.service.v1.RequestAdResponse
import io.privonor.wave.mediation.AdapterAdLoadFailureException
import io.privonor.wave.mediation.MediationAdLoadConfiguration
import io.privonor.wave.mediation.MediationAdLoadListener
import io.privonor.wave.mediation.adapter.AdapterStateHolder
import io.privonor.wave.mediation.adapter.InterstitialAdapter
import io.privonor.wave.mediation.adapter.PreloadingAdAdapter
import io.privonor.wave.mediation.adapter.VideoRewardedAdapter
import io.privonor.wave.sdk.PrivonorAdListener
import io.privonor.wave.sdk.PrivonorAdShowListener
import io.privonor.wave.sdk.PrivonorRewardedAdShowListener
import io.privonor.wave.threading.cpuExecutor
import io.privonor.wave.threading.uiExecutor

import java.util.concurrent.ConcurrentHashMap

/**
 * Controller responsible for managing the Ad lifecycle of placements
 */

internal abstract class PlacementAdController(
    private val adRepository: BannerAdLoader,
    private val adapterStateHolder: AdapterStateHolder,
    private val waveAdEventNotifier: EventDispatcher,
    private val sharedPref: SharedPrefsCache,
    private val connectionInfoProvider: ConnectionInfoProvider
) {
    /**
     * Per-placement lifecycle: Idle → Requesting → Retrieved → Preparing → Ready. Failed can be
     * entered from requesting or preparing. Retrieved can also be reached directly from storage,
     * and showing an ad sets the placement back to Idle.
     */
    protected sealed class AdState2 {
        data object Idle : AdState2()

        data object Requesting : AdState2()

        data class Retrieved(
            val response: RetrievedAd,
            val mediationLoadConfiguration: MediationAdLoadConfiguration
        ) : AdState2()

        data object Preparing : AdState2()

        data class Ready(val response: RetrievedAd) : AdState2()

        data class Failed(val exception: Exception) : AdState2()
    }

    /**
     * States are read and written from several threads through this concurrent map. The listener
     * map is plain and only touched inside synchronized(listenersByPlacement).
     */
    protected val placementStates = ConcurrentHashMap<String, AdState2>()
    private val listenersByPlacement = mutableMapOf<String, MutableSet<PrivonorAdListener>>()

    /**
     * Marks a placement as failed after an Ad request failed and processes it, which notifies all listeners of the failure.
     * @param placementId  The placement ID
     * @param adType The Ad type of the placement
     * @param exception The exception causing the failure
     * @param response The response that caused the failure
     */
    private fun reportRequestFailure(
        placementId: String,
        adType: AdType,
        exception: Exception,
        response: RequestAdResponse?
    ) {
        placementStates[placementId] = AdState2.Failed(exception)
        processPlacement(placementId, adType)
    }

    /**
     * @return true if there's an Ad ready to display for this placement, false otherwise
     */
    fun isAdReady(placementId: String): Boolean {
        // An expired Ready ad reports false here, but its state is left untouched. It is replaced
        // only when the placement is processed.
        return when (val state = placementStates[placementId]) {
            is AdState2.Ready -> !state.response.isExpired
            else -> false
        }
    }

    /**
     * Loads an Ad for the given placement and notifies the provided listener with the result of the load.
     * @param placementId The placement ID
     * @param adType The Ad type to request
     * @param listener The listener to notify
     */
    fun loadAd(
        placementId: String,
        adType: AdType,
        listener: PrivonorAdListener?
    ) {
        // The listener is registered before processing so it is notified even when the placement
        // is already Ready or Failed. While a load is in flight, further calls only add listeners.
        listener?.let { synchronized(listenersByPlacement) { listenersByPlacement.addToSetMap(placementId, listener) } }
        processPlacement(placementId, adType)
    }

    /**
     * Requests a new Ad from the Ad repository
     * @param placementId The placement ID
     * @param adType The Ad type to request
     */
    private fun requestAd(placementId: String, adType: AdType) {
        // Only an Idle placement starts a network request, so repeated processing never issues
        // duplicate requests.
        if (placementStates[placementId] !is AdState2.Idle) return
        placementStates[placementId] = AdState2.Requesting

        adRepository.requestBanner(
            placementId,
            adType,
            object : AdListener {
                override fun onResponse(response: RequestAdResponse) {
                    // A response whose ad type differs from the requested one is turned into a
                    // load failure instead of being prepared.
                    if (adType != response.adTypeOf) {
                        reportRequestFailure(
                            placementId,
                            adType,
                            AdException2("Received placement type does not match the requested type: $adType"),
                            response
                        )
                        return
                    }
                    val mediationLoadConfiguration = response.mediationConfigOrNull()
                    if (mediationLoadConfiguration != null) {
                        placementStates[placementId] =
                            AdState2.Retrieved(
                                RetrievedAd(
                                    response,
                                    TimeProvider.currentTimeMillis()
                                ),
                                mediationLoadConfiguration
                            )
                        processPlacement(placementId, adType)
                    } else {
                        reportRequestFailure(
                            placementId,
                            adType,
                            AdException2(
                                "Missing advanced bidding parameters for (" + describe(response) + ")"
                            ),
                            response
                        )
                    }
                }

                override fun onFailure(exception: Exception) {
                    reportRequestFailure(
                        placementId,
                        adType,
                        AdException2("Error Loading Ad", exception),
                        null
                    )
                }
            }
        )
    }

    /**
     * Prepares a retrieved Ad for this placement to be shown.
     * @param placementId The placement ID
     */
    private fun prepareAd(placementId: String) {
        // Returns if the state is no longer Retrieved by the time preparation runs.
        val currentState: AdState2.Retrieved =
            (placementStates[placementId] as? AdState2.Retrieved) ?: return
        val (ad, configuration) = currentState

        // Preparing is set before the adapter is called, so a re-entrant processPlacement waits
        // instead of preparing the same ad twice.
        placementStates[placementId] = AdState2.Preparing
        val adapter = findPreloadingAdapter(ad)

        if (adapter != null) {
            adapter.loadAd(
                ad.responseJson,
                configuration,
                listener = object :
                    PreloadTimeoutListener(60_000L) {
                    override fun onLoadFailed(exception: AdapterAdLoadFailureException) {
                        placementStates[placementId] = AdState2.Failed(exception)
                        processPlacement(placementId, ad.response.adTypeOf)
                    }

                    override fun onLoaded() {
                        // The preloaded ad is persisted so a later processPlacement from Idle can
                        // restore it through retrieveAdWithConfig without a new request.
                        sharedPref.putObject(AdKeys.retrievedAdKey(placementId), ad, RetrievedAd::class.java)
                        placementStates[placementId] = AdState2.Ready(ad)
                        processPlacement(placementId, ad.response.adTypeOf)
                    }
                }
            )
        } else {
            placementStates[placementId] =
                AdState2.Failed(AdException2("Invalid adapter state on preparation"))
            processPlacement(placementId, ad.response.adTypeOf)
        }
    }

    /**
     * Attempts to retrieve an unexpired Ad from storage for the given placement. If a valid ad is found, it is removed from storage.
     * @param placementId The placement ID
     * @return A pair containing the retrieved Ad and its mediation configuration, or null if no valid Ad is found
     */
    private fun retrieveAdWithConfig(placementId: String): Pair<RetrievedAd, MediationAdLoadConfiguration>? {
        val key = AdKeys.retrievedAdKey(placementId)
        return sharedPref.getObjectOrNull(key, RetrievedAd::class.java)
            ?.takeIf { !it.isExpired }?.let { ad ->
                val mediationLoadConfiguration = ad.response.mediationConfigOrNull(fromCache = true)

                // The stored key is removed whether or not a configuration could be rebuilt, so a
                // stored ad is taken from storage at most once.
                sharedPref.removeKeys(key)
                mediationLoadConfiguration?.let { ad to it }
            }
    }

    /**
     * Notifies all attached listeners the Ad has loaded.
     * @param placementId The placement ID
     */
    private fun notifyAdLoaded(placementId: String) {
        // The listener set is removed under the lock and iterated outside it. Each listener is
        // notified once, and later loadAd calls start a fresh set.
        synchronized(listenersByPlacement) { listenersByPlacement.remove(placementId) }?.forEach {
            uiExecutor { it.onAdLoaded(placementId) }
        }
    }

    /**
     * Notifies all attached listeners the Ad failed to load with an exception.
     * @param placementId The placement ID
     * @param exception The exception causing the failure
     */
    private fun notifyAdLoadFailed(placementId: String, exception: Exception) {
        synchronized(listenersByPlacement) { listenersByPlacement.remove(placementId) }?.let { listeners ->
            listeners.forEach { uiExecutor { it.onError(exception) } }
        }
    }

    /**
     * Processes a placement. If there's a valid Ad ready, it notifies all attached listeners.
     * If an error happens in the loading process, it notifies all attached listeners with a failure.
     * When there's no valid ad available, it tries to retrieve one if it is persisted or requests a new one if that's not possible.
     * @param placementId The placement ID
     * @param adType The Ad type
     */
    protected fun processPlacement(
        placementId: String,
        adType: AdType
    ) {
        // A placement with no entry is treated as Idle. putIfAbsent returns the existing value
        // when another thread inserted first, so the switch always acts on the state actually
        // stored.
        when (val currentState =
            placementStates[placementId] ?: run {
                val value = AdState2.Idle
                placementStates.putIfAbsent(placementId, value) ?: value
            }) {
            is AdState2.Idle ->
                retrieveAdWithConfig(placementId)?.let { (retrievedAd, mediationLoadConfiguration) ->
                    placementStates[placementId] =
                        AdState2.Retrieved(retrievedAd, mediationLoadConfiguration)
                    // The recursive call sees Retrieved and continues into prepareAd.
                    processPlacement(placementId, adType)
                }
                    ?: requestAd(placementId, adType)

            is AdState2.Requesting -> {} // Waiting for the request
            is AdState2.Retrieved -> prepareAd(placementId)
            is AdState2.Preparing -> {} // Waiting for preparation
            is AdState2.Ready -> {
                if (!currentState.response.isExpired) {
                    notifyAdLoaded(placementId)
                } else {
                    // An expired ready ad is dropped and its adapter resources released. Recursing
                    // then finds no entry, treats it as Idle, and tries storage or a new request.
                    placementStates.remove(placementId)
                    releaseAd(currentState.response)
                    processPlacement(placementId, adType)
                }
            }

            is AdState2.Failed -> {
                // Clearing the state lets the next loadAd start again from Idle rather than
                // repeating the same failure.
                placementStates.remove(placementId)
                notifyAdLoadFailed(placementId, currentState.exception)
            }
        }
    }

    /**
     * Shows the Ad that is ready for the given placement.
     * @param activity The activity used for displaying the Ad
     * @param placementId The placement ID
     * @param adType The expected Ad type of the placement
     * @param listener The listener to notify
     */
    fun showAd(
        activity: Activity,
        placementId: String,
        adType: AdType,
        listener: PrivonorAdShowListener?
    ) {
        // Connectivity is checked first, so the placement state is neither read nor reset while
        // offline.
        if (!connectionInfoProvider.isConnected(activity)) {
            uiExecutor { listener?.onError(AdException2("No Internet Connection")) }
            return
        }

        val currentState = placementStates[placementId]

        if (currentState is AdState2.Ready) {
            val ad = currentState.response
            // The caller's expected type must match the ad's type, because the adapter and
            // listener casts in showAdInternal depend on it.
            if (adType != ad.response.adTypeOf) {
                uiExecutor { listener?.onError(AdException2("Invalid ad type requested for the placement. Expected: ${ad.response.adTypeOf}")) }
                return
            }
            showAdInternal(activity, ad, listener)
        } else {
            uiExecutor { listener?.onError(AdException2("Ad is not available")) }
        }
    }

    /**
     * Removes the stored Ad of its placement, resets the placement and shows the Ad with the matching adapter.
     */
    private fun showAdInternal(
        activity: Activity,
        ad: RetrievedAd,
        listener: PrivonorAdShowListener?
    ) {
        // Storage is cleared and the placement reset to Idle before showing. This happens even if
        // the ad turns out expired or no adapter is found, so the same ad is never shown twice and
        // the next loadAd requests a new one.
        AdKeys.retrievedAdKey(ad.response.placement.id).apply { sharedPref.removeKeys(this) }
        placementStates[ad.response.placement.id] = AdState2.Idle

        if (ad.isExpired) {
            listener?.onAdExpired()
            listener?.onError(AdException2("Ad has expired"))
            return
        }

        val adapter = findPreloadingAdapter(ad)
        var configured = false

        adapter?.let {
            when (ad.response.adTypeOf) {
                AdType.VIDEO_REWARDED -> {
                    showRewarded(
                        activity = activity,
                        ad = ad,
                        adapter = it as? VideoRewardedAdapter,
                        listener =
                            listener as? PrivonorRewardedAdShowListener
                    )
                }

                AdType.INTERSTITIAL -> {
                    showInterstitial(
                        activity = activity,
                        ad = ad,
                        adapter = it as? InterstitialAdapter,
                        listener = listener
                    )
                }

                else -> {}
            }
            configured = true
        }

        // This error is reported only when no preloading adapter was found for the ad.
        if (!configured) {
            uiExecutor {
                listener?.onError(AdException2("Invalid adapter state on show"))
            }
        }
    }

    /**
     * Shows an interstitial Ad
     * @param activity The activity used for displaying the interstitial
     * @param ad The Ad to show
     * @param adapter The adapter used to display the Ad
     * @param listener The listener to notify
     */
    private fun showInterstitial(
        activity: Activity,
        ad: RetrievedAd,
        adapter: InterstitialAdapter?,
        listener: PrivonorAdShowListener?
    ) {
        if (adapter != null) {
            adapter.showAd(
                ad.responseJson,
                activity,
                object :
                    AdShowStateListener.PlainAdShow(
                        ad,
                        waveAdEventNotifier,
                        listener
                    ) {
                    // Adapter resources for this ad are released once the show flow finishes.
                    override fun finish() {
                        releaseAd(ad)
                    }
                }
            )
        }
    }

    /**
     * Shows a rewarded video Ad
     * @param activity The activity used for displaying the video
     * @param ad The Ad to show
     * @param adapter The adapter used to display the Ad
     * @param listener The listener to notify
     */
    private fun showRewarded(
        activity: Activity,
        ad: RetrievedAd,
        adapter: VideoRewardedAdapter?,
        listener: PrivonorRewardedAdShowListener?
    ) {
        if (adapter != null) {
            adapter.showAd(
                ad.responseJson,
                activity,
                object :
                    AdShowStateListener.RewardedAdShow(
                        ad,
                        waveAdEventNotifier,
                        listener
                    ) {
                    override fun finish() {
                        releaseAd(ad)
                    }
                }
            )
        }
    }

    /**
     * Releases the resources for the given ad
     * @param ad The Ad to release
     */
    private fun releaseAd(ad: RetrievedAd) {
        findPreloadingAdapter(ad)?.release(ad.responseJson)
    }

    /**
     * @param ad The Ad for which a preloading adapter is needed
     * @return A preloading adapter to use for this Ad
     */
    private fun findPreloadingAdapter(ad: RetrievedAd): PreloadingAdAdapter? {
        // Without a manifest no adapter can be chosen, so preparing, showing and releasing all
        // treat the ad as having no adapter.
        val manifest = ad.response.manifestOf

        return if (manifest != null) {
            val adapter = adapterStateHolder.getAdapter(manifest, ad.response.adTypeOf)
            adapter as? PreloadingAdAdapter
        } else null
    }

    /**
     * Wraps an adapter load listener so that exactly one outcome is delivered. The adapter's
     * success, the adapter's failure or the timeout may each arrive, but only the first is
     * forwarded; later ones are ignored through the active flag.
     */
    private abstract class PreloadTimeoutListener(timeoutMillis: Long) :
        MediationAdLoadListener.Preloading {
        private var active = true

        init {
            // Fires a Timeout failure after timeoutMillis (60_000 ms = 60 s here). If the adapter
            // has already reported, this call is a no-op.
            cpuExecutor(timeoutMillis) {
                onAdLoadFailed(AdapterAdLoadFailureException.Timeout)
            }
        }

        final override fun onAdLoadFailed(exception: AdapterAdLoadFailureException) {
            if (!active) return
            active = false
            onLoadFailed(exception)
        }

        final override fun onAdLoaded() {
            if (!active) return
            active = false
            onLoaded()
        }

        abstract fun onLoadFailed(exception: AdapterAdLoadFailureException)
        abstract fun onLoaded()
    }
}
