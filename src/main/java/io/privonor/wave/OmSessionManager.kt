/*
 * Connects ad events to Open Measurement ad sessions, keeping one holder per ad id and creative
 * type. start() activates the SDK, asks the script loader to download the OM JS, and subscribes to
 * the event bus. startVerification() builds and starts an AdSession and stores its holder. Later
 * events look up that holder to trigger show, video-start and end actions. An end action removes
 * the holder, and events for a key with no holder do nothing, so startVerification must come first
 * for an ad's events to have any effect.
 */
package io.privonor.wave

import android.app.Application
import android.view.View
import android.webkit.WebView
import com.iab.omid.library.adjoeio.Omid
import com.iab.omid.library.adjoeio.adsession.AdSession
import com.iab.omid.library.adjoeio.adsession.AdSessionConfiguration
import com.iab.omid.library.adjoeio.adsession.AdSessionContext
import com.iab.omid.library.adjoeio.adsession.CreativeType
import com.iab.omid.library.adjoeio.adsession.ImpressionType
import com.iab.omid.library.adjoeio.adsession.Owner
import com.iab.omid.library.adjoeio.adsession.Partner
import com.iab.omid.library.adjoeio.adsession.VerificationScriptResource
import io.privonor.wave.dsp.domain.fullscreen.FullscreenAd
import io.privonor.wave.dsp.domain.fullscreen.vast.VastContent
import io.privonor.wave.threading.uiExecutor
import java.net.URL

internal class OmSessionManager(
    private val application: Application,
    private val jsProvider: OmScriptLoader,
    private val adEventNotifier: AdEventBus2,
) {

        /**
         * Created once and shared by the native and HTML session contexts.
         */
        private val partner: Partner by lazy { Partner.createPartner("ExamplePartner", "1.8.0") }
        /**
         * Keyed by formatOmAdId(adId, type), so one ad can hold separate video and HTML-display
         * sessions. Entries are added in startVerification and removed in endSession.
         */
        private val sessions: MutableMap<String, OmSessionHolder> by lazy { mutableMapOf() }

    fun start() {
        AnalyticsLogger.log(
            AnalyticsLogger.LogCategory.Init,
            AnalyticsLogger.LogCategory.OM,
            "Initializing OM",
        )
        activateOmid()
        jsProvider.downloadOmJs()
        registerEventListener()
    }

    /**
     * Only the main creative of a Vast ad maps to NativeVideo. For example, the companion of a
     * Vast ad maps to HtmlDisplay, so its events use a different session key from the video.
     */
    fun AdEvent2.toOmAdType() =
        when (creative) {
            Creative.MAIN -> {
                if (ad is FullscreenAd.Vast) CreativeType2.NativeVideo else CreativeType2.HtmlDisplay
            }

            Creative.COMPANION -> CreativeType2.HtmlDisplay
            Creative.INSTALL_PROMPT -> CreativeType2.HtmlDisplay
        }

    private fun registerEventListener() {
        // Events for ads whose isOmEnabled() is false are dropped before any session lookup.
        adEventNotifier.addGlobalEventListener({ adEvent ->
            if (adEvent.ad.isOmEnabled()) {
                handleEvent(adEvent)
            }
        })
    }

    private fun notifyVideoStarted(adEvent: AdEvent2) {
        // Non-Vast ads return here, before anything is posted to the UI executor.
        if (adEvent.ad !is FullscreenAd.Vast) return

        uiExecutor {
            try {
                // Always looks up the NativeVideo key, whatever creative the event came from.
                sessions[formatOmAdId(adEvent.ad.adId, CreativeType2.NativeVideo)]?.apply {
                    val mediaDuration =
                        adEvent.state.videoPlaybackState.duration ?: 1L
                    triggerActions(OmEvent.OmVideoStartEvent(adEvent, mediaDuration, 1f))
                }
            } catch (e: Exception) {
                AnalyticsLogger.logError(
                    AnalyticsLogger.LogCategory.Unknown,
                    "Unknown error happened",
                    e,
                )
            }
        }
    }

    private fun notifyCreativeShown(adEvent: AdEvent2) {
        uiExecutor {
            val omAdType = adEvent.toOmAdType()
            // A Vast main creative gets a skip event built from its rewarded flag and its
            // skip-button timeout, or 10000L when no timeout is set. Every other creative gets
            // OmNoneEvent. In both cases OmDefaultEvent follows in the same call.
            val omShowEvent = if (omAdType == CreativeType2.NativeVideo && adEvent.ad is FullscreenAd.Vast) {
                OmEvent.OmSkipEvent(
                    adEvent.ad.rewarded,
                    adEvent.ad.uiOptions?.video?.skipButton?.timeout ?: 10000L,
                )
            } else {
                OmEvent.OmNoneEvent
            }
            sessions[formatOmAdId(adEvent.ad.adId, omAdType)]?.triggerActions(
                omShowEvent,
                OmEvent.OmDefaultEvent,
            )
        }
    }

    private fun handleEvent(adEvent: AdEvent2) {
        // An install-prompt show is not handled here and falls through to the handling below.
        if (adEvent.eventType == AdEvent2.EventType2.CREATIVE_SHOW && adEvent.creative != Creative.INSTALL_PROMPT) {
            notifyCreativeShown(adEvent)
            return
        }

        // Runs for every event that reaches this point, not only for a playback start. It filters
        // only on the ad being Vast and on a video holder existing.
        notifyVideoStarted(adEvent)

        if (adEvent.eventType == AdEvent2.EventType2.CLICK) {
            // A close or skip click ends the session for this creative's type. Any other location,
            // or a null click state, ends nothing, because the when below matches only
            // VIDEO_COMPLETE.
            when (adEvent.state.clickState?.clickLocation) {
                AdEvent2.AdState2.ClickLocation.CLOSE_BUTTON -> {
                    endSession(adEvent.ad.adId, adEvent.toOmAdType())
                    return
                }

                AdEvent2.AdState2.ClickLocation.SKIP_BUTTON -> {
                    endSession(adEvent.ad.adId, adEvent.toOmAdType())
                    return
                }

                else -> Unit
            }
        }

        when (adEvent.eventType) {
            AdEvent2.EventType2.VIDEO_COMPLETE -> {
                endSession(adEvent.ad.adId, adEvent.toOmAdType())
            }

            else -> Unit
        }
    }

    private fun activateOmid() {
        // The check runs on the calling thread, and activation itself is posted to the UI
        // executor.
        if (!Omid.isActive()) {
            uiExecutor {
                Omid.activate(application)
            }
        }
    }

    private fun endSession(adId: String, omAdType: CreativeType2) {
        uiExecutor {
            val omKey = formatOmAdId(adId, omAdType)
            // The end action is triggered before the holder is removed. With no holder, both lines
            // do nothing.
            sessions[omKey]?.triggerActions(OmEvent.OmEndEvent)
            sessions.remove(omKey)
        }
    }

    /**
     * Obstructions are added and the session is stored in its holder before start(), so the
     * session is fully set up when measurement begins.
     */
    fun startVerification(
        adId: String,
        omAdType: CreativeType2,
        adView: View,
        verifications: List<VastContent.Verification> = emptyList(),
        obstructions: List<Obstruction> = emptyList(),
    ) {
        OmTracer.trace("createVerificationSession")
        val adSession = createSession(omAdType, adView, verifications)
        obstructions.forEach { obstruction ->
            adSession.addFriendlyObstruction(
                obstruction.getView(),
                obstruction.getPurpose(),
                obstruction.getDescription(),
            )
        }

        val omAdId = formatOmAdId(adId, omAdType)
        // An existing holder is reused, so calling this again for the same key passes a new
        // session to the same holder.
        val omSessionHolder = sessions[omAdId] ?: OmSessionHolder().also {
            sessions[omAdId] = it
        }

        // The flag is true only for NativeVideo sessions.
        omSessionHolder.updateAdSession(adSession, omAdType == CreativeType2.NativeVideo)

        adSession.start()
    }

    private fun createSession(
        omAdType: CreativeType2,
        view: View,
        verifications: List<VastContent.Verification>,
    ): AdSession {
        return AdSession.createAdSession(
            createConfiguration(omAdType),
            createContext(omAdType, view, verifications),
        ).apply {
            registerAdView(view)
        }
    }

    private fun createContext(
        omAdType: CreativeType2,
        view: View,
        verifications: List<VastContent.Verification>,
    ): AdSessionContext {
        return when (omAdType) {
            // Both native types carry the verification scripts. For HtmlDisplay the verifications
            // list is ignored.
            CreativeType2.NativeVideo, CreativeType2.NativeDisplay -> createNativeContext(
                verifications,
            )

            CreativeType2.HtmlDisplay -> createHtmlContext(view)
        }
    }

    private fun createNativeContext(verifications: List<VastContent.Verification>): AdSessionContext {
        val verificationResources = mutableListOf<VerificationScriptResource>()
        // A verification with parameters also passes its vendor, and one without uses only the
        // script URL. A malformed javascriptResource makes URL() throw, which aborts session
        // creation.
        verificationResources.addAll(verifications.map { verification ->
            verification.verificationParameters?.let { parameters ->
                VerificationScriptResource.createVerificationScriptResourceWithParameters(
                    verification.vendor,
                    URL(verification.javascriptResource),
                    parameters,
                )
            } ?: run {
                VerificationScriptResource.createVerificationScriptResourceWithoutParameters(
                    URL(verification.javascriptResource),
                )
            }
        })
        for (verificationResouce in verificationResources) {
        }

        // Embeds the OM JS content currently held by the script loader.
        return AdSessionContext.createNativeAdSessionContext(
            partner,
            jsProvider.getOmJsContent(),
            verificationResources,
            null,
            null,
        )
    }

    /**
     * The view must be a WebView; any other view throws ClassCastException.
     */
    private fun createHtmlContext(view: View) =
        AdSessionContext.createHtmlAdSessionContext(partner, view as WebView, null, null)

    /**
     * Only video gives native code ownership of media events. Only NativeDisplay counts the
     * impression when the ad is viewable and sets isolateVerificationScripts to true.
     */
    private fun createConfiguration(omAdType: CreativeType2): AdSessionConfiguration {
        return when (omAdType) {
            CreativeType2.NativeVideo -> AdSessionConfiguration.createAdSessionConfiguration(
                CreativeType.VIDEO,
                ImpressionType.BEGIN_TO_RENDER,
                Owner.NATIVE,
                Owner.NATIVE,
                false,
            )

            CreativeType2.NativeDisplay -> AdSessionConfiguration.createAdSessionConfiguration(
                CreativeType.NATIVE_DISPLAY,
                ImpressionType.VIEWABLE,
                Owner.NATIVE,
                Owner.NONE,
                true,
            )

            CreativeType2.HtmlDisplay -> AdSessionConfiguration.createAdSessionConfiguration(
                CreativeType.HTML_DISPLAY,
                ImpressionType.BEGIN_TO_RENDER,
                Owner.NATIVE,
                Owner.NONE,
                false,
            )
        }
    }
}
