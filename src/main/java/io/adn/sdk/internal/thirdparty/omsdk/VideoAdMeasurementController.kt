/*
 * Measures a video ad through the OMID video session provider and turns raw playback progress into
 * one-time start and quartile events. Session creation and start are guarded and reported the same
 * way as in the native controller, while all other calls go straight to the provider. The
 * triggeredQuartiles set is the shared state: trackPlaybackProgress adds each event as it fires,
 * and createAdSession and stopSession empty it so a new session can emit every event again.
 */
package io.adn.sdk.internal.thirdparty.omsdk

import android.view.View
import io.adn.sdk.internal.domain.diagnostic.DiagnosticReporter
import io.adn.sdk.internal.domain.error.toAdException
import io.adn.sdk.internal.domain.model.ad.PlaybackProgress
import io.adn.sdk.internal.domain.model.analytics.DiagnosticEventBuilder
import io.adn.sdk.internal.domain.repository.AdMeasurementController
import io.adn.sdk.internal.domain.repository.VideoAdTracking
import io.adn.sdk.internal.thirdparty.omsdk.model.AdMeasurementVerificationResource
import io.adn.sdk.internal.thirdparty.omsdk.model.QuartileEvent
import io.adn.sdk.internal.thirdparty.omsdk.omid.OmidVideoSessionProvider

internal class VideoAdMeasurementController(
    private val omidVideoSessionProvider: OmidVideoSessionProvider,
    private val adMeasurementVerificationResources: List<AdMeasurementVerificationResource>,
    private val diagnosticReporter: DiagnosticReporter
) : AdMeasurementController, VideoAdTracking {
    /**
     * Holds the events already sent in the current session; checking it keeps START and each of
     * the four progress events to at most one call per session.
     */
    private val triggeredQuartiles = mutableSetOf<QuartileEvent>()

    override fun createAdSession(sceneType: String) {
        runCatching {
            triggeredQuartiles.clear() // Clear so re-created sessions start from beginning
            omidVideoSessionProvider.createVideoAdSession(adMeasurementVerificationResources)
        }.onFailure {
            diagnosticReporter.reportFailure(
                DiagnosticEventBuilder.OmidSession(sceneType),
                it.toAdException()
            )
        }
    }

    override fun startAdSession(sceneType: String) {
        runCatching {
            omidVideoSessionProvider.startSession()
            // Reported only if startSession returns; any exception is caught here without a
            // failure report.
            diagnosticReporter.reportStart(
                DiagnosticEventBuilder.OmidSession(sceneType)
            )
        }.onSuccess {
            diagnosticReporter.reportSuccess(
                DiagnosticEventBuilder.OmidSession(sceneType)
            )
        }
    }

    override fun registerAdSessionView(view: View) {
        omidVideoSessionProvider.registerAdSessionView(view)
    }

    override fun trackImpression() {
        omidVideoSessionProvider.trackImpression()
    }

    override fun trackAdClick() {
        omidVideoSessionProvider.trackAdClick()
    }

    override fun trackAdLoad() {
        omidVideoSessionProvider.trackVideoAdLoad()
    }

    override fun stopSession() {
        omidVideoSessionProvider.stopSession()
        // Cleared after stopping so that events sent in this session do not suppress those of a
        // later one.
        triggeredQuartiles.clear()
    }

    override fun trackMute(isMuted: Boolean) {
        omidVideoSessionProvider.trackMute(isMuted)
    }

    override fun trackPlaybackStateChange(isPlaying: Boolean) {
        omidVideoSessionProvider.trackPlaybackStateChange(isPlaying)
    }

    override fun trackPlaybackProgress(progress: PlaybackProgress) {
        // Track VIDEO_START when progress first becomes available.
        if (QuartileEvent.START !in triggeredQuartiles) {
            // The first progress update of a session sends START with the total duration divided
            // by 1000, e.g. 30000 becomes 30.0, whatever the percentage.
            omidVideoSessionProvider.trackVideoStart(progress.totalDuration / 1000f)
            triggeredQuartiles.add(QuartileEvent.START)
        }

        // progress.percentage is treated as a fraction, scaled to whole percent and truncated,
        // e.g. 0.999 gives 99, so COMPLETE needs at least 1.0. The checks are independent and run
        // in ascending order, so a first update at 0.8 sends START, first quartile, midpoint and
        // third quartile in one call.
        val progressPercentage = (progress.percentage * 100).toInt()
        if (progressPercentage >= FIRST_QUARTILE_THRESHOLD
            && QuartileEvent.FIRST_QUARTILE !in triggeredQuartiles) {
            omidVideoSessionProvider.trackFirstQuartile()
            triggeredQuartiles.add(QuartileEvent.FIRST_QUARTILE)
        }
        if (progressPercentage >= MIDPOINT_THRESHOLD
            && QuartileEvent.MIDPOINT !in triggeredQuartiles) {
            omidVideoSessionProvider.trackMidpoint()
            triggeredQuartiles.add(QuartileEvent.MIDPOINT)
        }
        if (progressPercentage >= THIRD_QUARTILE_THRESHOLD
            && QuartileEvent.THIRD_QUARTILE !in triggeredQuartiles) {
            omidVideoSessionProvider.trackThirdQuartile()
            triggeredQuartiles.add(QuartileEvent.THIRD_QUARTILE)
        }
        if (progressPercentage >= COMPLETE_THRESHOLD
            && QuartileEvent.COMPLETE !in triggeredQuartiles) {
            omidVideoSessionProvider.trackComplete()
            triggeredQuartiles.add(QuartileEvent.COMPLETE)
        }
    }
}
