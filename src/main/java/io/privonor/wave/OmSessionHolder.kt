/*
 * Relays ad lifecycle and video playback signals to an Open Measurement ad session.
 * updateAdSession must run first: it stores the session and creates the event emitters from it.
 * Until then, and again after an end event, every null-safe call here does nothing. triggerActions
 * walks a list of OmEvent values and sends each to the OM call that matches its subtype.
 */
package io.privonor.wave

import com.iab.omid.library.adjoeio.adsession.AdEvents
import com.iab.omid.library.adjoeio.adsession.AdSession
import com.iab.omid.library.adjoeio.adsession.media.InteractionType
import com.iab.omid.library.adjoeio.adsession.media.MediaEvents
import com.iab.omid.library.adjoeio.adsession.media.Position
import com.iab.omid.library.adjoeio.adsession.media.VastProperties

class OmSessionHolder {
    private var adSession: AdSession? = null
    private var adEvents: AdEvents? = null
    /**
     * Only created for video sessions, so video events are ignored when the session is not a
     * video.
     */
    private var mediaEvents: MediaEvents? = null

    private fun fireImpression() {
        adEvents?.impressionOccurred()
    }

    private fun fireLoaded() {
        adEvents?.loaded()
    }

    private fun finishSession() {
        adSession?.finish()
        // Clearing the fields after finish means later events are dropped rather than sent to a
        // finished session.
        reset()
    }

    fun reset() {
        adSession = null
        adEvents = null
        mediaEvents = null
    }

    /**
     * For a skippable ad, skipOffset is divided by 1000 before being passed as the skip offset, so
     * 5000 becomes 5.0.
     */
    private fun fireLoadedWithVast(nonSkippable: Boolean, skipOffset: Long) {
        val props = if (nonSkippable) {
            VastProperties.createVastPropertiesForNonSkippableMedia(
                true,
                Position.STANDALONE
            )
        } else {
            VastProperties.createVastPropertiesForSkippableMedia(
                skipOffset / 1000f,
                true,
                Position.STANDALONE
            )
        }
        adEvents?.loaded(props)
    }

    private fun handleVideoAction(action: OmEvent.OmVideoStartEvent) {
        when (action.adEvent.eventType) {
            // A missing duration defaults to 1 and a missing volume defaults to 0.
            AdEvent2.EventType2.VIDEO_START -> mediaEvents?.start(
                action.duration?.toFloat() ?: 1f,
                action.volume ?: 0f
            )
            AdEvent2.EventType2.VIDEO_FIRST_QUARTILE -> mediaEvents?.firstQuartile()
            AdEvent2.EventType2.VIDEO_HALF -> mediaEvents?.midpoint()
            AdEvent2.EventType2.VIDEO_THIRD_QUARTILE -> mediaEvents?.thirdQuartile()
            // Mute and unmute report fixed volumes of 0 and 1, not the player's actual level.
            AdEvent2.EventType2.VIDEO_MUTE -> mediaEvents?.volumeChange(0f)
            AdEvent2.EventType2.VIDEO_UNMUTE -> mediaEvents?.volumeChange(1f)
            AdEvent2.EventType2.CLICK -> {
                // A skip-button click reports a skip, and a creative or install-button click
                // reports a user click. A null or any other location is ignored.
                when(action.adEvent.state.clickState?.clickLocation) {
                    AdEvent2.AdState2.ClickLocation.SKIP_BUTTON -> mediaEvents?.skipped()
                    AdEvent2.AdState2.ClickLocation.CREATIVE, AdEvent2.AdState2.ClickLocation.VIDEO_INSTALL_BUTTON -> mediaEvents?.adUserInteraction(InteractionType.CLICK)
                    else -> Unit // do nothing
                }
            }
            AdEvent2.EventType2.PAUSE -> mediaEvents?.pause()
            AdEvent2.EventType2.RESUME -> mediaEvents?.resume()
            AdEvent2.EventType2.VIDEO_COMPLETE -> mediaEvents?.complete()
            else -> Unit // do nothing
        }
    }

    fun triggerActions(actions: List<OmEvent>) {
        OmTracer.trace("triggerOMActions")
        // Actions run in list order, so any actions after an OmEndEvent in the same list become
        // no-ops.
        for (action in actions) {
            when (action) {
                is OmEvent.OmSkipEvent -> fireLoadedWithVast(
                    action.nonSkippable,
                    action.skipOffset
                )
                is OmEvent.OmEndEvent -> finishSession()
                is OmEvent.OmDefaultEvent -> fireImpression()
                is OmEvent.OmNoneEvent -> fireLoaded()
                is OmEvent.OmVideoStartEvent -> handleVideoAction(action)
                else -> Unit
            }
        }
    }

    fun triggerActions(vararg actions: OmEvent) {
        triggerActions(actions.asList())
    }

    /**
     * Calling this again replaces the stored session and its AdEvents.
     */
    fun updateAdSession(adSession: AdSession, isVideo: Boolean) {
        OmTracer.trace("updateAdSession")
        this.adSession = adSession
        adEvents = AdEvents.createAdEvents(adSession)
        if (isVideo) {
            mediaEvents = MediaEvents.createMediaEvents(adSession)
        }
    }
}
