/*
 * Turns lifecycle events of fullscreen VAST ads on a global event bus into outbound tracking
 * requests and error reports. start registers the listeners once: each general event goes through
 * the event-tracking, click, impression and companion-failure handlers in turn, show failures
 * report a media file error, and DESTROY clears the ad's close record. General events are mapped
 * to VastEvent sets, close events are kept to once per ad key through firedCloseUrls, and URLs are
 * filled with macro data from the event state. Each valid URL is then enqueued over HTTP with the
 * device user agent, while error reports run inside cpuExecutor.
 */
package io.privonor.wave.dsp.domain.fullscreen.vast

import android.webkit.URLUtil
import io.privonor.wave.AdEvent2
import io.privonor.wave.AdEventBus2
import io.privonor.wave.AdFailureEvent
import io.privonor.wave.Clock
import io.privonor.wave.Creative
import io.privonor.wave.DeviceInfoProvider
import io.privonor.wave.HttpRequester
import io.privonor.wave.Logger3
import io.privonor.wave.Point2
import io.privonor.wave.TrackingKey
import io.privonor.wave.VastErrorCode
import io.privonor.wave.VastErrorReporter
import io.privonor.wave.TimeTracker
import io.privonor.wave.dsp.domain.fullscreen.FullscreenAd
import io.privonor.wave.threading.cpuExecutor

internal class VastEventTracker(
    private val httpCall: HttpRequester,
    private val deviceInfoProvider: DeviceInfoProvider,
    private val adEventNotifier: AdEventBus2,
    private val vastErrorReporter: VastErrorReporter,
    private val vastMacroReplacer: TimeTracker,
) {

    /**
     * Guards start so the listeners are added only once; a second call returns early, since
     * duplicate listeners would fire every tracking URL more than once.
     */
    private var initialized = false
    /**
     * Keyed by the ad's key and set to true once that ad's close events have fired; the entry is
     * removed when the ad is destroyed.
     */
    private val firedCloseUrls = mutableMapOf<String, Boolean>()

    fun start() {
        if (initialized) {
            return
        }
        initialized = true
        Logger3.analytics(
            Logger3.LogCategory.Init,
            Logger3.LogCategory.Tracking,
            "Initializing vast event tracking"
        )
        adEventNotifier.addGlobalEventListener { event ->
            (event.ad as? FullscreenAd.Vast)?.let { vast ->
                fireTrackingEvents2(event, vast)
                fireClickTracking(event, vast)
                fireImpression(event, vast)
                fireTrackingEvents(event, vast)
            }
        }
        adEventNotifier.addGlobalShowFailureListener { event ->
            (event.ad as? FullscreenAd.Vast)?.let { vast ->
                reportMediaFileError(event, vast)
            }
        }
        // Dropping the key on DESTROY stops the map from growing with keys of ads that are gone.
        adEventNotifier.addGlobalTypedListener(AdEvent2.EventType2.DESTROY) {
            firedCloseUrls.remove(it.ad.key)
        }
    }

    /**
     * Maps the event to VastEvents, drops close events already fired for this ad, collects each
     * event's URLs and expands them without player size or click position. The final toSet means a
     * URL listed under both CLOSE and CLOSE_LINEAR is requested once.
     */
    private fun fireTrackingEvents2(event: AdEvent2, vast: FullscreenAd.Vast) {
        val vastEvents = filterRepeatedCloseEvents(mapToVastEvents(event), vast.key)
        val trackingEvents = vastEvents.flatMap { vastEvent ->
            Logger3.analytics(
                Logger3.LogCategory.Init,
                Logger3.LogCategory.Tracking,
                "Vast event triggered",
                TrackingKey.Event to vastEvent,
                *event.ad.logFields()
            )
            val trackingUrls = getEventUrls(vast, vastEvent, event.creative, event.state)
            expandMacros(
                trackingUrls,
                vast,
                event.state,
                withClickPosition = false
            )
        }
        fireUrls(trackingEvents.toSet())
    }

    private fun fireImpression(event: AdEvent2, vast: FullscreenAd.Vast) {
        if (event.eventType == AdEvent2.EventType2.IMPRESSION) {
            Logger3.analytics(
                Logger3.LogCategory.Init,
                Logger3.LogCategory.Tracking,
                "Vast impression triggered",
                *event.ad.logFields()
            )
            fireUrls(
                expandMacros(
                    vast.vastContent.impressions,
                    vast,
                    event.state,
                    withClickPosition = false
                )
            )
        }
    }

    private fun fireTrackingEvents(event: AdEvent2, vast: FullscreenAd.Vast) {
        // Only a failed COMPANION show is reported here, with COMPANION_DISPLAY_ERROR; other
        // creatives' failures are handled elsewhere.
        if (event.eventType == AdEvent2.EventType2.CREATIVE_SHOW_FAILURE) {
            if (event.creative == Creative.COMPANION) {
                cpuExecutor {
                    vastErrorReporter.report(
                        VastErrorCode.COMPANION_DISPLAY_ERROR,
                        vast.vastContent.errorTrackers
                    )
                }
            }
        }
    }

    private fun getEventUrls(
        vast: FullscreenAd.Vast,
        event: VastEvent,
        creative: Creative,
        state: AdEvent2.AdState2,
    ): Set<String> {
        // Companion URLs are used only when the VastEvent supports companions and the creative is
        // the companion; a null adServedPortrait falls back to portrait. A missing companion for
        // that orientation or no URLs for the event gives an empty set.
        val companionEvents = if (event.supportedForCompanion && creative == Creative.COMPANION) {
            vast.vastContent.companion.forOrientation(state.adServedPortrait ?: true)?.eventTracking
        } else {
            vast.vastContent.eventTracking
        }
        return companionEvents?.get(event) ?: emptySet()
    }

    private fun fireClickTracking(event: AdEvent2, vast: FullscreenAd.Vast) {
        val clickState = event.state.clickState
        // Click tracking needs a CLICK event with click state whose location has launcher set to
        // true; any other click fires nothing here.
        if (event.eventType == AdEvent2.EventType2.CLICK && clickState != null && clickState.clickLocation?.launcher == true) {
            val autoStore = vast.autoStore
            // Automatic clicks are only tracked when the auto store config allows them
            val skipAutoClick = clickState.autoClick && (autoStore == null || !autoStore.autoClick)
            if (!skipAutoClick) {
                Logger3.analytics(
                    Logger3.LogCategory.Init,
                    Logger3.LogCategory.Tracking,
                    "Vast click triggered",
                    *event.ad.logFields()
                )
                // withClickPosition is true only on this path, so player size and the last touch
                // point are substituted for click URLs.
                fireUrls(
                    expandMacros(
                        urls = getCompanionTrackingUrls(vast, event.creative, event.state),
                        vast = vast,
                        state = event.state,
                        withClickPosition = true
                    )
                )
            }
        }
    }

    private fun reportMediaFileError(event: AdFailureEvent, vast: FullscreenAd.Vast) {
        // Fires only for the CREATIVES_SHOW_FAILURE reason and reports MEDIA_FILE_DISPLAY_ERROR to
        // the ad's error trackers.
        if (event.reason == AdFailureEvent.AdFailureReason.CREATIVES_SHOW_FAILURE) {
            cpuExecutor {
                vastErrorReporter.report(
                    VastErrorCode.MEDIA_FILE_DISPLAY_ERROR,
                    vast.vastContent.errorTrackers
                )
            }
        }
    }

    private fun getCompanionTrackingUrls(
        vast: FullscreenAd.Vast,
        creative: Creative,
        state: AdEvent2.AdState2,
    ): Set<String> {
        // Companion clicks use the companion's click trackings for the served orientation,
        // portrait by default; others use the video's click trackings, and a null result becomes
        // empty.
        return if (creative == Creative.COMPANION) {
            vast.vastContent.companion.forOrientation(state.adServedPortrait ?: true)
                ?.clickTrackings
        } else {
            vast.vastContent.videoClicks.clickTrackings
        } ?: emptySet()
    }

    private fun mapToVastEvents(event: AdEvent2): Set<VastEvent> {
        return when (event.eventType) {
            AdEvent2.EventType2.CLICK -> when (event.state.clickState?.clickLocation) {
                // A close-button click yields both close events, but only when the creative is
                // trackable.
                AdEvent2.AdState2.ClickLocation.CLOSE_BUTTON -> if (isTrackableEvent(event)) closeEvents() else emptySet()
                // A skip click always yields SKIP and adds the close events only for a trackable
                // creative.
                AdEvent2.AdState2.ClickLocation.SKIP_BUTTON -> {
                    mutableSetOf(VastEvent.SKIP).apply {
                        if (isTrackableEvent(event)) {
                            addAll(closeEvents())
                        }
                    }
                }

                else -> emptySet()
            }

            AdEvent2.EventType2.CREATIVE_SHOW -> {
                // Showing the install prompt counts as closing the ad, so it yields {CLOSE_LINEAR,
                // CLOSE}; any other creative show yields CREATIVE_VIEW.
                if (event.creative == Creative.INSTALL_PROMPT) {
                    closeEvents()
                } else {
                    setOf(VastEvent.CREATIVE_VIEW)
                }
            }

            AdEvent2.EventType2.VIDEO_LOADED -> setOf(VastEvent.LOADED)
            AdEvent2.EventType2.VIDEO_START -> setOf(VastEvent.START)
            AdEvent2.EventType2.VIDEO_FIRST_QUARTILE -> setOf(VastEvent.FIRST_QUARTILE)
            AdEvent2.EventType2.VIDEO_HALF -> setOf(VastEvent.MID_POINT)
            AdEvent2.EventType2.VIDEO_THIRD_QUARTILE -> setOf(VastEvent.THIRD_QUARTILE)
            AdEvent2.EventType2.VIDEO_COMPLETE -> setOf(VastEvent.COMPLETE)
            AdEvent2.EventType2.VIDEO_MUTE -> setOf(VastEvent.MUTE)
            AdEvent2.EventType2.VIDEO_UNMUTE -> setOf(VastEvent.UNMUTE)
            else -> emptySet()
        }
    }

    private fun isTrackableEvent(event: AdEvent2): Boolean {
        // The companion is always trackable; the main creative is trackable only when hasCompanion
        // is null or false, so when a companion is marked only its close is counted.
        return event.creative == Creative.COMPANION || (event.creative == Creative.MAIN && event.state.hasCompanion != true)
    }

    private fun expandMacros(
        urls: Collection<String>,
        vast: FullscreenAd.Vast,
        state: AdEvent2.AdState2,
        withClickPosition: Boolean,
    ): Set<String> {
        // Each URL is passed with the same macro data: universal ad ids are joined as "registry
        // value", player size and click position are set only for clicks, and the playhead is
        // formatted only when a playback position exists. URLs that expand alike collapse in the
        // returned set.
        return urls.map { url ->
            vastMacroReplacer.replaceMacros(
                url,
                TimeTracker.VastMacroData(
                    adServingId = vast.vastContent.adServingId,
                    transactionId = vast.id,
                    universalAdIds = vast.vastContent.universalAdIds.map { universalAdId ->
                        "${universalAdId.idRegistry} ${universalAdId.value}"
                    },
                    playerSize = state.deviceSize.takeIf { withClickPosition },
                    clickPosition =
                        state.lastTouchPoint?.let { point -> Point2(point.x, point.y) }.takeIf { withClickPosition },
                    adPlayhead = state.videoPlaybackState.currentPosition?.let { position ->
                        Clock.DefaultSessionConfig.formatPlayhead(position.toLong())
                    }
                )
            )
        }.toSet()
    }

    // Close events are only tracked once per ad
    private fun filterRepeatedCloseEvents(
        events: Set<VastEvent>,
        key: String,
    ): Set<VastEvent> {
        // For example, the first {SKIP, CLOSE, CLOSE_LINEAR} for key "a" marks "a" and passes all
        // three; a later skip for "a" passes only {SKIP}. The mark is set before any URL is sent.
        if (events.intersect(closeEvents()).isNotEmpty()) {
            if (firedCloseUrls[key] == true) {
                return events - closeEvents()
            }
            firedCloseUrls[key] = true
        }
        return events
    }

    private fun closeEvents() = setOf(VastEvent.CLOSE_LINEAR, VastEvent.CLOSE)

    private fun fireUrls(urls: Set<String>) {
        // URLs failing URLUtil.isValidUrl are dropped with no log or error report, and the user
        // agent is read again for each URL.
        urls.forEach { url ->
            if (URLUtil.isValidUrl(url)) {
                httpCall.enqueue(url = url, userAgent = deviceInfoProvider.getUserAgent())
            }
        }
    }
}
