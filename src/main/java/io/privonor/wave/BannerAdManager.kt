/*
 * Drives each banner placement through a state machine keyed by placement id. loadBanner seeds a
 * state, and setState reacts to each new state: it requests or restores an ad, loads it through a
 * mediation adapter, or reports failure. A view delivered by the adapter waits in ShownState until
 * displayLoadedAd passes it to the BannerContainerManager; that same step starts the next,
 * retained cycle and schedules the following refresh. Activity lifecycle callbacks,
 * suspendPlacement and hideAd fill the sets that can block refreshes, and clearPlacementState
 * removes a placement from every map.
 */
package io.privonor.wave

import android.app.Activity
import android.view.View
import io.privonor.wave.ad.AdType
import io.privonor.wave.ad.RetrievedAd
import io.privonor.wave.api.ssp.service.v1.RequestAdResponse
import io.privonor.wave.mediation.AdapterAdLoadFailureException
import io.privonor.wave.mediation.MediationAdLoadConfiguration
import io.privonor.wave.mediation.MediationAdLoadListener
import io.privonor.wave.mediation.adapter.AdapterStateHolder
import io.privonor.wave.mediation.adapter.BannerAdapter
import io.privonor.wave.sdk.PrivonorBannerConfig
import io.privonor.wave.sdk.banner.PrivonorBannerAdListener
import io.privonor.wave.sdk.banner.ui.PrivonorBannerLayout
import io.privonor.wave.threading.cpuExecutor
import io.privonor.wave.threading.uiExecutor
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps the state of each banner placement (Key to State) and creates requests to load them.
 */
internal class BannerAdManager(
    private val adRepository: BannerAdLoader,
    private val adapterStateHolder: AdapterStateHolder,
    private val bannerDrawer: BannerContainerManager,
    private val waveAdEventNotifier: EventDispatcher,
    private val sharedPref: SharedPrefsCache,
    private val refresher: ThrottledTaskScheduler,
    activityLifecycleNotifier: ActivityLifecycleNotifier,
) {

    companion object {
        /**
         * Deadline given to each BannerLoadCallback. If the adapter reports neither a view nor a
         * failure within 60000 ms, the callback fails the load with
         * AdapterAdLoadFailureException.Timeout.
         */
        private const val TIMEOUT_MS = 60_000L
    }

    /**
     * retained is false for the first cycle of a placement and true for cycles started after a
     * view was displayed or by a retry. It makes ReadyToLoadState skip the persisted-ad restore,
     * makes FailedState retry instead of clearing the placement, and is the only case in which
     * isBlocked can stop refreshes.
     */
    protected sealed class AdState2(val activity: Activity, val retained: Boolean) {

        class ReadyToLoadState(activity: Activity, retained: Boolean = false) : AdState2(activity, retained)

        /**
         * Always non-retained; setState turns it at once into a non-retained ReadyToLoadState.
         */
        class LoadingState(activity: Activity) : AdState2(activity, false)

        /**
         * Holds the response and its Banner mediation configuration until loadAdapterAd hands them
         * to an adapter.
         */
        class LoadedState(
            activity: Activity,
            val retrievedAd: RetrievedAd,
            val mediationLoadConfiguration: MediationAdLoadConfiguration.Banner,
            retained: Boolean = false,
        ) : AdState2(activity, retained)

        /**
         * Set as soon as the adapter delivers a view, before the view is on screen; only
         * displayLoadedAd passes the view to the drawer.
         */
        class ShownState(
            activity: Activity,
            val retrievedAd: RetrievedAd,
            val view: View,
            retained: Boolean,
        ) : AdState2(activity, retained)

        /**
         * For a non-retained cycle the placement is cleared. For a retained one, a retry is timed
         * from response's banner_refresh_rate_seconds, or 60 s when response is null.
         */
        class FailedState(
            activity: Activity,
            val errorTag: String = "Error",
            val exception: Exception,
            retained: Boolean,
            val response: RequestAdResponse? = null,
        ) : AdState2(activity, retained)
    }

    /**
     * A placement is tracked only while it has a key here. setState ignores untracked placements,
     * so removing the key stops its state machine.
     */
    protected val states = ConcurrentHashMap<String, AdState2>()
    protected val listeners = mutableMapOf<String, PrivonorBannerAdListener>()
    protected val configs = mutableMapOf<String, PrivonorBannerConfig>()
    /**
     * Set when display is requested for a non-retained placement whose view is not ready yet. The
     * next ShownState resets it and calls showAd.
     */
    private val reloadPending = mutableMapOf<String, Boolean>()
    /**
     * Ad whose view the drawer currently displays. It is destroyed through its adapter when a
     * newer ad replaces it or when the placement is cleared.
     */
    private val activeAds = mutableMapOf<String, RetrievedAd>()
    private val stoppedPlacements = mutableSetOf<String>()
    private val suspendedPlacements = mutableSetOf<String>()
    /**
     * Ads taken off screen by hideAd and put back by showAd. Membership also counts as suspended
     * in isSuspended.
     */
    private val readyAds = mutableMapOf<String, RetrievedAd>()

    init {
        // Each callback first picks the placements bound to the activity with filter, which builds
        // a new map. This lets clearPlacementState remove entries from states while the loop runs.
        activityLifecycleNotifier.register(
            object : ActivityLifecycleListener {
                override fun onActivityPaused(activity: Activity) {
                    states.filter { it.value.activity == activity }.forEach { (placement, _) ->
                        stoppedPlacements += placement
                    }
                }

                // Same effect as onActivityPaused.
                override fun onActivityStopped(activity: Activity) {
                    states.filter { it.value.activity == activity }.forEach { (placement, _) ->
                        stoppedPlacements += placement
                    }
                }

                override fun onActivityResumed(activity: Activity) {
                    states.filter { it.value.activity == activity }.forEach { (placement, _) ->
                        stoppedPlacements -= placement
                        // Leaving stoppedPlacements does not unblock a retained placement that is
                        // still in suspendedPlacements or readyAds, because
                        // refreshIfUnblockedInstance checks isBlocked again.
                        refreshIfUnblockedInstance(placement)
                    }
                }

                override fun onActivityDestroyed(activity: Activity) {
                    // Ends every placement loaded with this activity. Its active ad is destroyed,
                    // and its listener receives onAdDestroyed.
                    states.filter { it.value.activity == activity }.forEach { (placement, _) ->
                        clearPlacementState(placement)
                    }
                }
            },
        )
    }

    /**
     * A null listener keeps any listener already registered. The config is replaced even for a
     * placement that is already tracked, so later requests use it, but a second call does not
     * restart loading.
     */
    internal fun loadBanner(
        activity: Activity,
        placementId: String,
        config: PrivonorBannerConfig,
        listener: PrivonorBannerAdListener?,
    ) {
        if (listener != null) {
            listeners[placementId] = listener
        }

        configs.put(placementId, config)

        if (states.containsKey(placementId)) {
            return
        }

        // The entry must exist before setState, which ignores untracked placements. The
        // placeholder also makes a later call return early.
        states[placementId] = AdState2.LoadingState(activity)
        // Starts the first, non-retained cycle, which tries a persisted ad before requesting a new
        // one.
        setState(placementId, AdState2.ReadyToLoadState(activity, false))
    }

    internal fun loadBannerIntoContainer(
        activity: Activity,
        placementId: String,
        config: PrivonorBannerConfig,
        container: PrivonorBannerLayout,
        listener: PrivonorBannerAdListener,
    ) {
        // The container is registered under the same placement id before loading begins.
        bannerDrawer.registerContainer(placementId, container)
        loadBanner(activity, placementId, config, listener)
    }

    /**
     * An ad parked by hideAd goes back on screen, and the refresh timer restarts. Otherwise, only
     * a non-retained placement goes through displayLoadedAd, which either displays a ready view or
     * sets reloadPending. A retained placement without a parked ad waits for its refresh timer.
     */
    fun showAd(placementId: String) {
        val ad = readyAds.remove(placementId)
        if (ad != null) {
            activeAds[placementId] = ad
            bannerDrawer.showBanner(placementId)
            refreshIfUnblockedInstance(placementId)
        } else if (!isInactive(placementId)) {
            displayLoadedAd(placementId)
        }
    }

    /**
     * Only an ad that is on screen is parked, and it is not destroyed. While it sits in readyAds,
     * it blocks refreshes of a retained placement until showAd.
     */
    fun hideAd(placementId: String) {
        val ad = activeAds.remove(placementId)
        if (ad != null) {
            readyAds[placementId] = ad
            bannerDrawer.hideBanner(placementId)
        }
    }

    fun destroyPlacement(placementId: String) {
        clearPlacementState(placementId)
    }

    /**
     * Blocks refreshes only while the placement's state is retained; see isBlocked.
     */
    fun suspendPlacement(placementId: String) {
        suspendedPlacements += placementId
    }

    fun resumePlacement(placementId: String) {
        // The refresh is rescheduled only when the placement was actually suspended.
        val wasSuspended = suspendedPlacements.remove(placementId)
        if (wasSuspended) {
            refreshIfUnblockedInstance(placementId)
        }
    }

    /**
     * Runs only from a ReadyToLoadState. The captured state supplies activity and retained for the
     * next state, even if states has moved on in the meantime. setState still drops the result if
     * the placement was cleared.
     */
    private fun requestAd(placementId: String) {
        val state = states[placementId] as? AdState2.ReadyToLoadState ?: return

        adRepository.requestBanner(
            placementId,
            AdType.BANNER,
            object : AdListener {
                override fun onResponse(response: RequestAdResponse) {
                    val placementType = response.adTypeOf

                    // A response for another ad type counts as a failure. The response is kept so
                    // that a retained retry can read its refresh rate.
                    if (AdType.BANNER != placementType) {
                        setFailedState(
                            placementId,
                            state,
                            AdException(
                                "Received placement type does not match the requested type: ${AdType.BANNER}",
                            ),
                            response,
                        )
                        return
                    }

                    // Any result that is not a Banner configuration for the configured size takes
                    // the failure branch below.
                    val config = AdResponseFlags.mediationConfigFor(
                        response,
                        configs[placementId]?.bannerSize,
                    ) as? MediationAdLoadConfiguration.Banner

                    if (config != null) {
                        // The new ad keeps the retained flag of the cycle that requested it.
                        setState(
                            placementId,
                            AdState2.LoadedState(
                                state.activity,
                                RetrievedAd(
                                    response,
                                    Clock.DefaultSessionConfig.now(),
                                ),
                                config,
                                state.retained,
                            ),
                        )
                    } else {
                        val errorMsg = "Missing advanced bidding parameters for (${
                            describe(response)
                        })"

                        setFailedState(
                            placementId,
                            state,
                            AdException(errorMsg),
                            response,
                        )
                    }
                }

                override fun onFailure(exception: Exception) {
                    // A transport failure carries no response, so a retained retry falls back to
                    // 60 s.
                    setFailedState(placementId, state, AdException("Error Loading Ad", exception))
                }
            },
            configs[placementId],
        )
    }

    /**
     * The adapter is chosen from the response manifest. The callback turns the first outcome into
     * FailedState or ShownState, and both keep the response and retained flag of this LoadedState.
     */
    private fun loadAdapterAd(placementId: String) {
        val state = states[placementId] as? AdState2.LoadedState ?: return
        val adapter = getAdapterFor(state.retrievedAd)

        if (adapter != null) {
            val callback =
                object : BannerLoadCallback(TIMEOUT_MS) {
                    override fun onLoadFailed(exception: AdapterAdLoadFailureException) {
                        setState(
                            placementId,
                            AdState2.FailedState(
                                state.activity,
                                exception = exception,
                                retained = state.retained,
                                response = state.retrievedAd.response,
                            ),
                        )
                    }

                    override fun onViewLoaded(view: View) {
                        // Persist the ad so it can be restored for this placement later.
                        sharedPref.putObject(
                            AdKeys.instance.retrievedAdKey(placementId),
                            state.retrievedAd,
                            RetrievedAd::class.java,
                        )
                        // displayLoadedAd later removes the key built from the response's
                        // placement id when it displays this view.
                        setState(
                            placementId,
                            AdState2.ShownState(state.activity, state.retrievedAd, view, state.retained),
                        )
                    }

                    // Reports the impression to the event dispatcher first, then to the listener
                    // on uiExecutor.
                    override fun onAdShown() {
                        waveAdEventNotifier.dispatchPrimary(WaveEvent(state.retrievedAd))
                        listeners[placementId]?.let { l -> uiExecutor { l.onAdShown() } }
                    }

                    override fun onAdClicked() {
                        // Clicks go only to the event dispatcher; the listener is not called.
                        waveAdEventNotifier.dispatchTertiary(WaveEvent(state.retrievedAd))
                    }
                }

            adapter.loadAd(
                state.retrievedAd.responseJson,
                state.mediationLoadConfiguration,
                state.activity,
                callback,
            )
        } else {
            // When no BannerAdapter matches the manifest, the cycle fails the same way an adapter
            // error does.
            setState(
                placementId,
                AdState2.FailedState(
                    state.activity,
                    exception = AdException("Invalid adapter state on preparation"),
                    retained = state.retained,
                    response = state.retrievedAd.response,
                ),
            )
        }
    }

    private fun notifyAdReady(placementId: String) {
        // Listener calls are posted to uiExecutor. A placement without a listener is skipped.
        listeners[placementId]?.let { l -> uiExecutor { l.onAdReady() } }
    }

    private fun notifyLoadFailed(
        placementId: String,
        errorTag: String,
        exception: Exception,
        response: RequestAdResponse?,
    ) {
        // Only the exception reaches the listener.
        listeners[placementId]?.let { l -> uiExecutor { l.onAdLoadFailed(exception) } }
    }

    /**
     * Stores the state, then acts on it, often by calling setState again. A single call can
     * therefore chain several states; for example, a restored ad runs ReadyToLoadState, then
     * LoadedState, then loadAdapterAd synchronously.
     */
    protected fun setState(placementId: String, newState: AdState2) {
        // Drops transitions for cleared placements, such as late repository, adapter or retry
        // callbacks.
        if (isNotTracked(placementId)) return

        states[placementId] = newState

        when (newState) {
            is AdState2.LoadingState -> {
                setState(placementId, AdState2.ReadyToLoadState(newState.activity, false))
            }

            is AdState2.ReadyToLoadState -> {
                // A retained cycle always fetches a new ad; only a non-retained cycle may reuse
                // the persisted one.
                if (newState.retained) {
                    requestAd(placementId)
                } else {
                    val cached = restoreAd(placementId)
                    if (cached != null) {
                        setState(
                            placementId,
                            AdState2.LoadedState(
                                newState.activity,
                                cached.first,
                                cached.second,
                                retained = false,
                            ),
                        )
                    } else {
                        // No cached ad — request a fresh one.
                        requestAd(placementId)
                    }
                }
            }

            is AdState2.LoadedState -> {
                loadAdapterAd(placementId)
            }

            is AdState2.ShownState -> {
                // displayLoadedAd checks expiry again for a view that expires while it waits.
                if (newState.retrievedAd.isExpired) {
                    // Expired ad: destroy it and go back to ReadyToLoadState.
                    destroyAd(newState.retrievedAd)
                    setState(placementId, AdState2.ReadyToLoadState(newState.activity, newState.retained))
                } else {
                    notifyAdReady(placementId)

                    // Display was requested before this view was ready, so the view is shown now.
                    if (reloadPending[placementId] == true) {
                        reloadPending[placementId] = false
                        showAd(placementId)
                    }
                }
            }

            is AdState2.FailedState -> {
                notifyLoadFailed(
                    placementId,
                    newState.errorTag,
                    newState.exception,
                    newState.response,
                )

                if (newState.retained) {
                    // For example, a banner_refresh_rate_seconds of 30 gives the retry block 30000
                    // ms, and a missing response gives 60 s, or 60000 ms.
                    val retryDelaySeconds = newState.response?.banner_refresh_rate_seconds ?: 60L
                    cpuExecutor(timeout = retryDelaySeconds * 1000) {
                        // Retries only if this exact FailedState, compared by identity, is still
                        // current. A later transition or a clear makes the check fail.
                        if (states[placementId] === newState) {
                            setState(placementId, AdState2.ReadyToLoadState(newState.activity, retained = true))
                        }
                    }
                } else {
                    // A failure in a non-retained cycle ends the placement, and the listener
                    // receives onAdDestroyed.
                    clearPlacementState(placementId)
                }
            }
        }
    }

    private fun isNotTracked(placementId: String) = !states.containsKey(placementId)

    /**
     * Reached from showAd and from the refresh timer. Unless the placement is blocked, the next
     * refresh is scheduled before anything else, so the timer keeps running even when no view is
     * ready.
     */
    private fun displayLoadedAd(placementId: String) {
        val state = states[placementId] ?: return

        if (isBlocked(placementId)) return

        scheduleRefresh(placementId)

        when (state) {
            is AdState2.ShownState -> {
                // Drop the persisted copy of the ad that is about to be displayed.
                sharedPref.removeKeys(
                    AdKeys.instance.retrievedAdKey(placementId = state.retrievedAd.response.placement.id),
                )

                // Start loading the next ad for this placement.
                cpuExecutor {
                    // Posted to cpuExecutor rather than called directly. The new cycle is
                    // retained, so it requests a fresh ad instead of restoring one.
                    setState(placementId, AdState2.ReadyToLoadState(state.activity, retained = true))
                }

                // An expired view is not displayed, and the ad in activeAds stays on screen while
                // the new cycle loads.
                if (state.retrievedAd.isExpired) {
                    return
                }

                // Destroy the currently-active ad and promote the freshly-shown ad.
                activeAds[placementId]?.let { destroyAd(it) }
                activeAds[placementId] = state.retrievedAd

                // Falls back to a default PrivonorBannerConfig when none is stored.
                val displayConfig = configs[placementId] ?: PrivonorBannerConfig()
                bannerDrawer.displayBanner(placementId, state.activity, state.view, displayConfig)
            }

            else -> {
                // For a non-retained cycle that is still loading, the request is remembered so
                // that ShownState can display the view. A retained cycle waits for its next
                // refresh.
                if (!state.retained) {
                    reloadPending[placementId] = true
                }
            }
        }
    }

    /**
     * Unlike displayLoadedAd, only schedules a refresh and never displays at once.
     */
    private fun refreshIfUnblockedInstance(placementId: String) {
        if (isBlocked(placementId)) return
        scheduleRefresh(placementId)
    }

    /**
     * Both conditions must hold, so a non-retained placement is never blocked. For example, a
     * retained placement in suspendedPlacements is blocked, while a non-retained one in the same
     * set is not.
     */
    private fun isBlocked(placementId: String) = isInactive(placementId) && isSuspended(placementId)

    /**
     * Returns the state's retained flag, or false for an untracked placement.
     */
    private fun isInactive(placementId: String) = states[placementId]?.retained ?: false

    private fun isSuspended(placementId: String) = placementId in stoppedPlacements ||
        placementId in suspendedPlacements ||
        placementId in readyAds

    /**
     * The delay comes from the ad waiting in ShownState, or else from the one on screen. A
     * banner_refresh_rate_seconds of 45 gives 45000 ms, and no ad gives the 60 s default, 60000
     * ms.
     */
    private fun scheduleRefresh(placementId: String) {
        val activeAd = (states[placementId] as? AdState2.ShownState)?.retrievedAd
            ?: activeAds[placementId]
        val delaySeconds = activeAd?.response?.banner_refresh_rate_seconds ?: 60L
        refresher.scheduleDelayed(placementId, delaySeconds * 1000) {
            displayLoadedAd(placementId)
        }
    }

    /**
     * Removing the states entry makes setState ignore later callbacks for this placement. The
     * listener is removed and notified in one step, so a second clear does not notify it again.
     */
    private fun clearPlacementState(placementId: String) {
        activeAds.remove(placementId)?.let { destroyAd(it) }
        states.remove(placementId)
        configs.remove(placementId)
        listeners.remove(placementId)?.let { l -> uiExecutor { l.onAdDestroyed() } }
        suspendedPlacements -= placementId
        stoppedPlacements -= placementId
        readyAds.remove(placementId)
        bannerDrawer.destroyBanner(placementId)
    }

    private fun destroyAd(ad: RetrievedAd) {
        // Nothing is destroyed when no adapter matches the ad's manifest.
        getAdapterFor(ad)?.destroy(ad.responseJson)
    }

    /**
     * Null when the holder has no adapter for the manifest or the adapter is not a BannerAdapter.
     */
    private fun getAdapterFor(ad: RetrievedAd): BannerAdapter? = ad.response
        .manifestOf
        .let { manifest -> adapterStateHolder.getAdapter(manifest, AdType.BANNER) }
        ?.let { adapter -> adapter as? BannerAdapter }

    /**
     * Restores a persisted banner ad from [SharedPrefsCache].
     *
     * - If an ad is found and is **not** expired, removes it from storage and returns the
     *   [RetrievedAd] + matching [MediationAdLoadConfiguration.Banner], if the response has one.
     * - Returns `null` when there is no persisted ad or the persisted ad is expired;
     *   an expired ad is left in storage.
     *
     * @return a 2-tuple `(RetrievedAd, Banner)` on success, or `null`.
     */
    private fun restoreAd(
        placementId: String,
    ): Pair<RetrievedAd, MediationAdLoadConfiguration.Banner>? {
        val retrievedAdKey = AdKeys.instance.retrievedAdKey(placementId)

        val retrievedAd: RetrievedAd? = sharedPref
            .getObjectOrNull(retrievedAdKey, RetrievedAd::class.java)
            ?.takeUnless { it.isExpired }

        val result = retrievedAd?.let {
            // Passes preferPreLoadedItem = true, which the lookup in requestAd does not.
            val restored = AdResponseFlags.mediationConfigFor(
                    adResponse = retrievedAd.response,
                    bannerSize = configs[placementId]?.bannerSize,
                    preferPreLoadedItem = true,
                )
                ?.let { it as? MediationAdLoadConfiguration.Banner }
                ?.let {
                    retrievedAd to it
                }

            // A restored ad is consumed from storage
            sharedPref.removeKeys(retrievedAdKey)

            // restored is null when no Banner configuration results, even though the key was
            // already removed. setState then falls back to requestAd.
            restored
        }

        return result
    }

    /**
     * Copies the retained flag of the state captured at request time and leaves errorTag at its
     * default.
     */
    private fun setFailedState(
        placementId: String,
        state: AdState2,
        exception: Exception,
        response: RequestAdResponse? = null,
    ) {
        setState(
            placementId,
            AdState2.FailedState(
                state.activity,
                exception = exception,
                retained = state.retained,
                response = response,
            ),
        )
    }

    // Forwards only the first of load result or timeout.
    private abstract class BannerLoadCallback(timeoutMillis: Long) : MediationAdLoadListener.Banner {
        /**
         * Cleared by whichever of load, failure or timeout arrives first. Later calls see false
         * and do nothing.
         */
        var active = true
            private set

        init {
            // The timeout starts when the callback is constructed, before adapter.loadAd is
            // called. If the adapter has already reported, the timeout's onAdLoadFailed finds
            // active false.
            cpuExecutor(timeout = timeoutMillis) {
                onAdLoadFailed(AdapterAdLoadFailureException.Timeout)
            }
        }

        fun deactivate() {
            active = false
        }

        /**
         * Final, so subclasses cannot bypass the active check; they implement onViewLoaded
         * instead.
         */
        final override fun onAdLoaded(view: View) {
            if (active) {
                deactivate()
                onViewLoaded(view)
            }
        }

        abstract fun onViewLoaded(view: View)

        /**
         * Final for the same reason; both adapter failures and the timeout pass through here.
         */
        final override fun onAdLoadFailed(exception: AdapterAdLoadFailureException) {
            if (active) {
                deactivate()
                onLoadFailed(exception)
            }
        }

        abstract fun onLoadFailed(exception: AdapterAdLoadFailureException)
    }
}
