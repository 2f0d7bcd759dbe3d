package io.privonor.wave

import android.app.Application
import android.graphics.PointF
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.privonor.wave.dsp.domain.VideoResource
import io.privonor.wave.dsp.domain.fullscreen.FullscreenAd
import io.privonor.wave.dsp.domain.fullscreen.vast.VastContent
import io.privonor.wave.threading.cpuExecutor

internal class FullscreenAdViewModel2(
    val app: Application,
    private val adId: String,
    private val adsHolder: FullscreenAdCache,
    private val adEventNotifier: AdEventBus2,
    private val deviceInfoProvider: DeviceInfoProvider,
    private val mraidPlayerProvider: RewardStore,
    val viewScheduler: ViewScheduler = ViewScheduler()
) : AndroidViewModel(app) {

    // Also updated by the ad event handler
    internal var clickInProgress = false
    private var dismissed = false
    private var impressionSent = false
    private var rewardGranted = false
    private var progressReported = false
    private var looped = false
    private var videoPositionMs: Long? = null
    var duration: Long? = null
        private set
    private var usingLocalResource: Boolean? = null
    private var bottomSheetState: AdEvent2.PauseEvent.PauseReason? = null
    var ad: FullscreenAd? = null
        private set
    var state: WaveParcelable = NoState
        set(value) {
            field = value
            handleSkipState()
        }
    private val touchPosition = PointF()
    val lastPosition = PointF()

    val dispatcher: ScreenSize2 by lazy { getDeviceDispatcher() }
    val vastMedia: VastContent.Media? by lazy {
        (ad as? FullscreenAd.Vast)?.vastContent?.media?.forDeviceSize(dispatcher)
    }
    val vastCompanion: VastContent.Companion? by lazy {
        (ad as? FullscreenAd.Vast)?.vastContent?.companion?.forDeviceSize(dispatcher)
    }
    val isCompanionEnabled: Boolean by lazy {
        vastCompanion?.isValid() == true
    }
    val isEndCardHidden: Boolean by lazy {
        (ad as? FullscreenAd.Vast)?.uiOptions?.endCard?.hide == true
    }

    val mediaResource: MraidView? by lazy {
        mraidPlayerProvider.getPlayer(adId)?.forDeviceSize(dispatcher)
    }

    val installPrompt: FullscreenAd.InstallPrompt? by lazy {
        ad?.installPrompt
    }

    val isSkippable: Boolean by lazy {
        installPrompt?.isCachedFileValid() == true
    }

    internal val isAutoCloseEnabled: Boolean by lazy {
        ad?.uiOptions?.isPlayStoreOverlayEnabled == true
    }

    val isSkipAllowed: Boolean
        get() = isSkippable

    val isCompanionOnly: Boolean
        get() = isCompanionEnabled && !isEndCardHidden

    private fun getDeviceDispatcher(): ScreenSize2 {
        return deviceInfoProvider.getScreenSize()
    }

    private val adLiveData = MutableLiveData<FullscreenAd>()
    private val urlLiveData = MutableLiveData<Pair<String, Boolean>>()
    private val readyLiveData = MutableLiveData<Boolean>()
    private val errorLiveData = MutableLiveData<Boolean>()

    val adData: LiveData<FullscreenAd>
        get() = adLiveData

    val urlData: LiveData<Pair<String, Boolean>>
        get() = urlLiveData

    val readyData: LiveData<Boolean>
        get() = readyLiveData

    val errorData: LiveData<Boolean>
        get() = errorLiveData

    init {
        subscribeToAdLoad()
        loadAd()
    }

    private fun subscribeToAdLoad() {
        cpuExecutor {
            adEventNotifier.addAdLoadListener(adId, QEventHandler(this))
        }
    }

    private fun loadAd() {
        val ad = adsHolder.get(adId)
        if (ad != null) {
            this.ad = ad
            adLiveData.value = ad
        } else {
            val e = IllegalArgumentException("Unable to get ad data with the provided id")
            val data = arrayOf(TrackingKey.AdId to adId)
            Logger.logException(LogCategory.Show, e, data = data)
            errorLiveData.value = true
            closeAd()
        }
    }

    private fun handleSkipState() {
        val ad = ad ?: return
        when {
            state == CompanionViewState -> {
                scheduleAutoClose(0L)
            }
            state == ReadyState -> {
                scheduleAutoClose(0L)
            }
            state == PlayingState -> {
                if (ad.rewarded) {
                    ad.uiOptions?.video?.skipButton?.timeout?.let { timeout ->
                        viewScheduler.postDelayed(timeout.toLong()) {
                            grantReward()
                        }
                    }
                }

                if (!isCompanionOnly && !isSkipAllowed) {
                    val timeoutMs = ad.uiOptions?.video?.skipButton?.timeout?.toLong()
                        ?: if (!ad.rewarded) 10000L else null

                    timeoutMs?.let { scheduleAutoClose(it) }
                }
            }
        }
    }

    private fun grantReward() {
        val ad = this.ad ?: return
        val rewarded = ad.rewarded
        if (rewarded && !rewardGranted) {
            rewardGranted = true
            trackEvent(AdEvent2.EventType2.USER_REWARDED)
        }
    }

    private fun scheduleAutoClose(timeoutMs: Long) {
        if (dismissed) return
        val ad = ad
        if (ad is FullscreenAd.Vast && ad.autoStore?.present == true) {
            val closeAction = {
                dismissed = true
                val clickThroughUrl = ad.vastContent?.videoClicks?.clickThrough
                onClick(AdEvent2.AdState2.ClickLocation.CREATIVE, true, clickThroughUrl)
            }
            if (timeoutMs > 0) {
                viewScheduler.postDelayed(timeoutMs) {
                    if (!dismissed) {
                        closeAction()
                    }
                }
            } else {
                closeAction()
            }
        }
    }

    private fun trackEvent(event: AdEvent2.EventType2,
                           location: AdEvent2.AdState2.ClickLocation? = null,
                           isAuto: Boolean? = null) {
        val ad = ad ?: return
        val state = buildEventData(location, isAuto)
        val creative = this.state.payload
        cpuExecutor {
            adEventNotifier.dispatchEvent(AdEvent2(ad, event, creative, state))
        }
    }

    private fun buildEventData(location: AdEvent2.AdState2.ClickLocation?, isAuto: Boolean?): AdEvent2.AdState2 {
        val isPortrait = dispatcher.isPortrait
        val deviceInfo = getDeviceDispatcher()
        val videoPlaybackState = AdEvent2.AdState2.VideoPlaybackState(
            progressReported,
            currentPosition = videoPositionMs,
            duration = duration,
            cached = usingLocalResource)
        val clickState = location?.let { AdEvent2.AdState2.ClickState(it, isAuto ?: false) }
        val isSkipAllowed = isSkipAllowed
        val isCompanionOnly = isCompanionOnly

        return AdEvent2.AdState2(
            isPortrait,
            deviceInfo,
            touchPosition,
            lastPosition,
            videoPlaybackState,
            clickState,
            isSkipAllowed,
            isCompanionOnly)
    }

    @Suppress("Unused") fun onPause() {}

    @Suppress("Unused") fun onResume() {}

    fun closeAd() {
        grantReward()
        Logger.i(LogCategory.AdState, "Closing ad", data = ad?.analyticsFields() ?: arrayOf())
        cpuExecutor {
            readyLiveData.postValue(true)
        }
    }

    fun onVideoInstallClick() = onClick(AdEvent2.AdState2.ClickLocation.VIDEO_INSTALL_BUTTON, null, null)

    fun onPopupBannerClick() = onClick(AdEvent2.AdState2.ClickLocation.POPUP_BANNER, null, null)

    fun onCloseClick() = onClick(AdEvent2.AdState2.ClickLocation.CLOSE_BUTTON, null, null)

    fun onSkipClick() = onClick(AdEvent2.AdState2.ClickLocation.SKIP_BUTTON, null, null)

    fun onInfoBottomSheetClosed() {
        if (bottomSheetState == AdEvent2.PauseEvent.PauseReason.INFO_BOTTOM_SHEET) {
            bottomSheetState = null
            trackEvent(AdEvent2.EventType2.RESUME)
        }
    }

    fun onInfoBottomSheetOpened() {
        if (bottomSheetState == null) {
            bottomSheetState = AdEvent2.PauseEvent.PauseReason.INFO_BOTTOM_SHEET
            setBottomSheetState(AdEvent2.PauseEvent.PauseReason.INFO_BOTTOM_SHEET)
        }
    }

    fun onProductOverlayOpened() {
        if (bottomSheetState == null) {
            bottomSheetState = AdEvent2.PauseEvent.PauseReason.PRODUCT_OVERLAY
            setBottomSheetState(AdEvent2.PauseEvent.PauseReason.PRODUCT_OVERLAY)
        }
    }

    fun onProductOverlayClosed() {
        if (bottomSheetState == AdEvent2.PauseEvent.PauseReason.PRODUCT_OVERLAY) {
            bottomSheetState = null
            trackEvent(AdEvent2.EventType2.RESUME)
        }
    }

    fun onForeground() {
        clickInProgress = false
        trackEvent(AdEvent2.EventType2.FOREGROUND)
        if (bottomSheetState == AdEvent2.PauseEvent.PauseReason.BACKGROUND) {
            bottomSheetState = null
            trackEvent(AdEvent2.EventType2.RESUME)
        }
    }

    fun onBackground() {
        trackEvent(AdEvent2.EventType2.BACKGROUND)
        if (bottomSheetState == null) {
            bottomSheetState = AdEvent2.PauseEvent.PauseReason.BACKGROUND
            setBottomSheetState(AdEvent2.PauseEvent.PauseReason.BACKGROUND)
        }
    }

    fun onImpression() {
        if (!impressionSent) {
            trackEvent(AdEvent2.EventType2.IMPRESSION)
        }
        impressionSent = true
        trackEvent(AdEvent2.EventType2.CREATIVE_SHOW)
    }

    fun onVideoLoaded() {
        trackEvent(AdEvent2.EventType2.VIDEO_LOADED)
    }

    fun onVideoLoop() {
        looped = true
        trackEvent(AdEvent2.EventType2.VIDEO_LOOP)
    }

    fun onClickWithUrl(url: String? = null) {
        onClick(AdEvent2.AdState2.ClickLocation.CREATIVE, url = url)
    }

    private fun onClick(location: AdEvent2.AdState2.ClickLocation,
                        isAuto: Boolean? = null,
                        url: String? = null) {
        Logger.i(LogCategory.Show,
            if (isAuto == true) "Auto clicked" else "User clicked",
            data = arrayOf(
                *(ad?.analyticsFields() ?: arrayOf()),
                "Location" to location.name,
                "CurrentCreative" to state.payload.name))

        trackEvent(AdEvent2.EventType2.CLICK, location, isAuto)
        ad?.let { ad ->
            handleClick(ad, location, isAuto, url)
        }
    }

    private fun handleClick(ad: FullscreenAd, location: AdEvent2.AdState2.ClickLocation,
                            isAuto: Boolean?,
                            url: String?) {
        if (clickInProgress) {
            return
        }
        if (ad.isS2sEnabled()) {
            clickInProgress = true
        }
        if (ad.isS2sEnabled()) {
            return
        }
        resolveClickUrl(ad, location, url)?.let { clickUrl ->
            launchUrl(clickUrl, isAuto == true || isAutoCloseEnabled)
        }
    }

    internal fun resolveClickUrl(ad: FullscreenAd,
                                location: AdEvent2.AdState2.ClickLocation,
                                url: String?): String? {
        if (!location.launcher) {
            return null
        }
        val clickUrl = when (state.payload) {
            Creative.MAIN -> (ad as? FullscreenAd.Vast)?.vastContent?.videoClicks?.clickThrough
            Creative.COMPANION -> if (ad is FullscreenAd.Vast) vastCompanion?.clickThrough else null
            Creative.INSTALL_PROMPT -> url
        }
        return clickUrl ?: url
    }

    // Also called by the ad event handler
    internal fun launchUrl(url: String, isAuto: Boolean) {
        Logger.i(LogCategory.Show, "Launching url",
            data = arrayOf(*(ad?.analyticsFields() ?: arrayOf()), TrackingKey.URL to url))
        urlLiveData.value = Pair(url, isAuto)
    }

    fun onVideoError(e: AdEvent) {
        if (e.isFatal()) {
            Logger.e(LogCategory.Video, "Ad creative show error", e,
                data = arrayOf(*(ad?.analyticsFields() ?: arrayOf()), TrackingKey.EventState to buildEventData(null, null)))
        } else {
            Logger.w(LogCategory.Video, "Ad creative show error", e,
                data = arrayOf(*(ad?.analyticsFields() ?: arrayOf()), TrackingKey.EventState to buildEventData(null, null)))
        }
        ad?.let { ad ->
            val state = buildEventData(null, null)
            val creative = this.state.payload
            cpuExecutor {
                adEventNotifier.dispatchEvent(AdEvent2.CreativeShowFailureEvent(ad, creative, state, e))
            }
        }
    }

    private fun resolveVideoUri(resource: VideoResource, isOnline: Boolean): Uri? {
        val localVideoUri = resource.localUri
        if (localVideoUri != null) {
            usingLocalResource = true
            return localVideoUri
        } else {
            Logger.log(LogCategory.Video, LogCategory.AdResource, "Video was not available locally",
                data = arrayOf(*(ad?.analyticsFields() ?: arrayOf()), TrackingKey.URL to resource.url))
            if (isOnline) {
                Logger.log(LogCategory.Video, LogCategory.AdResource, "Video was not available locally, falling back to url",
                    data = arrayOf(*(ad?.analyticsFields() ?: arrayOf()), TrackingKey.URL to resource.url))
                val onlineVideoUri = Uri.parse(resource.url)
                usingLocalResource = false
                return onlineVideoUri
            }
        }
        return null
    }

    fun getVideoUri(isOnline: Boolean): Uri? {
        val media = vastMedia ?: return null
        return resolveVideoUri(media, isOnline)
    }

    fun setMuted(isMuted: Boolean) {
        trackEvent(if (isMuted) AdEvent2.EventType2.VIDEO_MUTE else AdEvent2.EventType2.VIDEO_UNMUTE)
    }

    fun onVideoProgress(milestone: VideoQuartile, videoPosition: Long) {
        Logger.i(LogCategory.Video, "Video playback event was triggered",
            data = arrayOf(*(ad?.analyticsFields() ?: arrayOf()), TrackingKey.Event to milestone))
        videoPositionMs = videoPosition
        progressReported = true
        if (looped) {
            return
        }
        if (milestone === VideoQuartile.START) {
            onImpression()
        }
        if (milestone === VideoQuartile.COMPLETE) {
            grantReward()
            scheduleAutoClose(0L)
        }
        trackEvent(milestone.toTrackingEvent())
    }

    private fun setBottomSheetState(state: AdEvent2.PauseEvent.PauseReason) {
        ad?.let { ad ->
            val eventData = buildEventData(null, null)
            val creative = this.state.payload
            cpuExecutor {
                adEventNotifier.dispatchEvent(AdEvent2.PauseEvent(ad, creative, eventData, state))
            }
        }
    }

    private fun VideoQuartile.toTrackingEvent(): AdEvent2.EventType2 {
        return when (this) {
            VideoQuartile.START -> AdEvent2.EventType2.VIDEO_START
            VideoQuartile.FIRST_QUARTILE -> AdEvent2.EventType2.VIDEO_FIRST_QUARTILE
            VideoQuartile.HALF -> AdEvent2.EventType2.VIDEO_HALF
            VideoQuartile.THIRD_QUARTILE -> AdEvent2.EventType2.VIDEO_THIRD_QUARTILE
            VideoQuartile.COMPLETE -> AdEvent2.EventType2.VIDEO_COMPLETE
        }
    }

    fun setTouchPosition(x: Float, y: Float) {
        touchPosition.set(x , y)
    }

    fun setDurationFromPlayer(value: Long?) {
        duration = value
    }

    fun destroy() {
        cpuExecutor {
            adEventNotifier.removeAdListeners(adId)
        }
        if (!impressionSent) {
            sendCreativeShowFailure()
        }
        trackEvent(AdEvent2.EventType2.DESTROY)
    }

    private fun sendCreativeShowFailure() {
        ad?.let { ad ->
            val state = buildEventData(null, null)
            cpuExecutor {
                adEventNotifier.dispatchShowFailure(
                    adId,
                    AdFailureEvent(adId, ad = ad, state = state, reason = AdFailureEvent.AdFailureReason.CREATIVES_SHOW_FAILURE)
                )
            }
        }
    }

    companion object
}
