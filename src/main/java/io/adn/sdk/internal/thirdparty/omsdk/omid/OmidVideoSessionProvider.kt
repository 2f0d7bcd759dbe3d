/*
 * Runs one OMID measurement session for a video ad at a time. createVideoAdSession builds the
 * configuration, a native context from the repository's JS and the given verification resources,
 * the session, and its ad and media events, then stores them together in activeSession, which
 * every tracking method reads. The expected order is create, register the view, start, load,
 * impression, playback events, then stop, which clears the field. Tracking calls swallow both a
 * missing session and library failures, while creation failures are rethrown as AdException
 * carrying a step-specific error.
 */
package io.adn.sdk.internal.thirdparty.omsdk.omid

import android.view.View
import com.iab.omid.library.voodooio.adsession.AdEvents
import com.iab.omid.library.voodooio.adsession.AdSession
import com.iab.omid.library.voodooio.adsession.AdSessionConfiguration
import com.iab.omid.library.voodooio.adsession.AdSessionContext
import com.iab.omid.library.voodooio.adsession.CreativeType
import com.iab.omid.library.voodooio.adsession.ImpressionType
import com.iab.omid.library.voodooio.adsession.Owner
import com.iab.omid.library.voodooio.adsession.Partner
import com.iab.omid.library.voodooio.adsession.VerificationScriptResource
import com.iab.omid.library.voodooio.adsession.media.InteractionType
import com.iab.omid.library.voodooio.adsession.media.MediaEvents
import com.iab.omid.library.voodooio.adsession.media.Position
import com.iab.omid.library.voodooio.adsession.media.VastProperties
import io.adn.sdk.internal.domain.error.AdError
import io.adn.sdk.internal.domain.error.AdException
import io.adn.sdk.internal.domain.repository.AdMeasurementJsRepository
import io.adn.sdk.internal.domain.repository.AdMeasurementSessionProvider
import io.adn.sdk.internal.thirdparty.omsdk.model.AdMeasurementConfiguration
import io.adn.sdk.internal.thirdparty.omsdk.model.AdMeasurementVerificationResource
import io.adn.sdk.internal.thirdparty.omsdk.model.AdSessionWithEvents

/**
 * Mute state is reported as full silence or full volume, with no intermediate level.
 */
private const val MUTED_VOLUME = 0f
private const val UNMUTED_VOLUME = 1f

@Suppress("TooManyFunctions")
internal class OmidVideoSessionProvider(
    private val adMeasurementJsRepository: AdMeasurementJsRepository,
    private val adMeasurementConfiguration: AdMeasurementConfiguration
) : AdMeasurementSessionProvider {

    /**
     * Null before createVideoAdSession and after stopSession; a new createVideoAdSession call
     * overwrites the reference.
     */
    private var activeSession: AdSessionWithEvents.VideoAdSessionWithEvents? = null

    override fun startSession() {
        // The exception only signals the missing session to the surrounding runCatching, so a call
        // before createVideoAdSession returns silently with no error.
        runCatching {
            activeSession?.adSession?.start()
                ?: throw IllegalArgumentException("No active session to start")
        }
    }

    override fun registerAdSessionView(view: View) {
        runCatching {
            activeSession?.adSession?.registerAdView(view)
                ?: throw IllegalArgumentException("No active session")
        }
    }

    override fun trackImpression() {
        runCatching {
            activeSession?.adEvents?.impressionOccurred()
                ?: throw IllegalArgumentException("No active session")
        }
    }

    override fun trackAdLoad() {
        runCatching {
            val properties =
                activeSession?.let {
                    // The skip offset is only passed for skippable media; the true argument marks
                    // the video as autoplay and STANDALONE places it outside any content stream.
                    if (adMeasurementConfiguration.isSkippable) {
                        VastProperties.createVastPropertiesForSkippableMedia(
                            adMeasurementConfiguration.skipOffset,
                            true,
                            Position.STANDALONE
                        )
                    } else {
                        VastProperties.createVastPropertiesForNonSkippableMedia(
                            true,
                            Position.STANDALONE
                        )
                    }
                }
                    ?: throw IllegalArgumentException("No active session")

            // The let block above already threw when the field was null, so reaching this line
            // means it held a session when it was read.
            activeSession!!.adEvents.loaded(properties)
        }
    }

    override fun stopSession() {
        runCatching {
            activeSession?.adSession?.finish() ?: throw IllegalArgumentException("No active session")
        }

        // The reset sits outside runCatching, so the field is cleared even when finish throws or
        // no session existed.
        activeSession = null
    }

    /**
     * Each creation step either returns or throws AdException, and activeSession is assigned only
     * at the end, so a failure leaves any previous session in place.
     */
    fun createVideoAdSession(adMeasurementVerificationResources: List<AdMeasurementVerificationResource>) {
        val configuration = createVideoAdSessionConfiguration()

        val context =
            createAdSessionContext(
                partner = Partner.createPartner("Voodooio", "4.29.1"),
                omidJs = adMeasurementJsRepository.jsContent,
                verificationScripts = getVerificationScriptResources(adMeasurementVerificationResources)
            )

        // createAdSession keeps the library's message in the AdException, while configuration and
        // context failures drop it.
        val adSession = createAdSession(configuration, context)

        // Ad and media events are built from the same session and stored beside it, so tracking
        // calls never have to recreate them.
        val adEvents = createAdEvents(adSession)
        val mediaEvents = createMediaEvents(adSession)

        activeSession = AdSessionWithEvents.VideoAdSessionWithEvents(adSession, adEvents, mediaEvents)
    }

    /**
     * Sends the same loaded event, with the same VAST properties, as trackAdLoad.
     */
    fun trackVideoAdLoad() {
        runCatching {
            val properties =
                activeSession?.let {
                    if (adMeasurementConfiguration.isSkippable) {
                        VastProperties.createVastPropertiesForSkippableMedia(
                            adMeasurementConfiguration.skipOffset,
                            true,
                            Position.STANDALONE
                        )
                    } else {
                        VastProperties.createVastPropertiesForNonSkippableMedia(
                            true,
                            Position.STANDALONE
                        )
                    }
                }
                    ?: throw IllegalArgumentException("No active session")

            activeSession!!.adEvents.loaded(properties)
        }
    }

    fun trackMute(isMuted: Boolean) =
        runOnSession {
            // For example, trackMute(true) reports volume 0 and trackMute(false) reports volume 1.
            val volume = if (isMuted) MUTED_VOLUME else UNMUTED_VOLUME
            it.mediaEvents.volumeChange(volume)
        }

    fun trackPlaybackStateChange(isPlaying: Boolean) =
        runOnSession {
            if (isPlaying) it.mediaEvents.resume() else it.mediaEvents.pause()
        }

    fun trackVideoStart(totalDuration: Float) =
        runOnSession {
            // The second argument is the player volume, so the start event always reports 0
            // regardless of earlier trackMute calls.
            it.mediaEvents.start(totalDuration, 0f)
        }

    fun trackFirstQuartile() =
        runOnSession {
            it.mediaEvents.firstQuartile()
        }

    fun trackMidpoint() =
        runOnSession {
            it.mediaEvents.midpoint()
        }

    fun trackThirdQuartile() =
        runOnSession {
            it.mediaEvents.thirdQuartile()
        }

    fun trackComplete() =
        runOnSession {
            it.mediaEvents.complete()
        }

    fun trackAdClick() =
        runOnSession {
            // Only clicks are reported as user interactions.
            it.mediaEvents.adUserInteraction(InteractionType.CLICK)
        }

    private fun createAdSessionContext(
        partner: Partner,
        omidJs: String,
        verificationScripts: List<VerificationScriptResource>
    ): AdSessionContext =
        runCatching {
            // The two trailing nulls leave the content URL and custom reference data unset; any
            // library failure becomes OmidContextFailure.
            AdSessionContext.createNativeAdSessionContext(
                partner,
                omidJs,
                verificationScripts,
                null,
                null
            )
        }.getOrElse { throw AdException(AdError.OmidContextFailure) }

    private fun createAdSession(
        adSessionConfiguration: AdSessionConfiguration,
        adSessionContext: AdSessionContext
    ) = runCatching {
        AdSession.createAdSession(adSessionConfiguration, adSessionContext)
    }.getOrElse { throw AdException(AdError.OmidSessionFailure, it.message) }

    private fun createVideoAdSessionConfiguration() =
        runCatching {
            // Impressions count once rendering begins, the app's native code fires both impression
            // and media events, and verification scripts share one context instead of being
            // isolated.
            AdSessionConfiguration.createAdSessionConfiguration(
                /* creativeType = */ CreativeType.VIDEO,
                /* impressionType = */ ImpressionType.BEGIN_TO_RENDER,
                /* impressionOwner = */ Owner.NATIVE,
                /* mediaEventsOwner = */ Owner.NATIVE,
                /* isolateVerificationScripts = */ false
            )
        }.getOrElse { throw AdException(AdError.OmidConfigurationFailure) }

    private fun createAdEvents(adSession: AdSession) =
        runCatching {
            // A failure here surfaces as OmidAdEventFailure with the library's message, ending
            // createVideoAdSession before the field is assigned.
            AdEvents.createAdEvents(adSession)
        }.getOrElse { throw AdException(AdError.OmidAdEventFailure, it.message) }

    private fun createMediaEvents(adSession: AdSession) =
        runCatching {
            // Media events are needed for every playback tracking call; a failure here maps to
            // OmidMediaEventFailure.
            MediaEvents.createMediaEvents(adSession)
        }.getOrElse { throw AdException(AdError.OmidMediaEventFailure, it.message) }

    // Runs the action on the active session; failures, including a missing session, are swallowed.
    private inline fun runOnSession(action: (AdSessionWithEvents.VideoAdSessionWithEvents) -> Unit) {
        runCatching {
            val session = activeSession ?: throw IllegalArgumentException("No active session")
            action.invoke(session)
        }
    }
}
