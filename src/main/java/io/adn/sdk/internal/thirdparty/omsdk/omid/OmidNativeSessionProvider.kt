/*
 * Manages one OM SDK native-display measurement session at a time. createNativeAdSession builds a
 * configuration and a native context from the partner, the repository's measurement JavaScript and
 * the converted verification scripts. It then creates the session and its events object and stores
 * them together as activeSession. The interface methods act on that stored pair and quietly do
 * nothing when it is null or the SDK throws. Overloads taking an AdSessionWithEvents act on a
 * session the caller holds and return the Result instead.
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

import io.adn.sdk.internal.domain.error.AdError
import io.adn.sdk.internal.domain.error.AdException
import io.adn.sdk.internal.domain.repository.AdMeasurementJsRepository
import io.adn.sdk.internal.domain.repository.AdMeasurementSessionProvider
import io.adn.sdk.internal.thirdparty.omsdk.model.AdMeasurementVerificationResource
import io.adn.sdk.internal.thirdparty.omsdk.model.AdSessionWithEvents

import java.io.IOException

internal class OmidNativeSessionProvider(
    private val adMeasurementJsRepository: AdMeasurementJsRepository,
) : AdMeasurementSessionProvider {
    /**
     * Set only at the end of createNativeAdSession, replacing any earlier pair, and set to null by
     * stopSession.
     */
    private var activeSession: AdSessionWithEvents.NativeDisplayAdSessionWithEvents? = null

    /**
     * Same effect as runOnSession: with no session, or if the SDK throws, the failure is caught
     * and dropped.
     */
    override fun startSession() {
        runCatching {
            requireNotNull(activeSession) { "No active session to start" }.adSession.start()
        }
    }

    override fun registerAdSessionView(view: View) {
        runOnSession {
            it.adSession.registerAdView(view)
        }
    }

    override fun trackImpression() {
        runOnSession {
            it.adEvents.impressionOccurred()
        }
    }

    override fun trackAdLoad() {
        runOnSession {
            it.adEvents.loaded()
        }
    }

    override fun stopSession() {
        runOnSession {
            it.adSession.finish()
        }
        // Reached even when finish fails, because runOnSession swallows the failure, so every
        // later call is a no-op until a new session is created.
        activeSession = null
    }

    /**
     * Steps run in order: configuration, context, session, events. A failure in any step throws
     * before activeSession is assigned, so an existing session stays in place.
     */
    @Throws(AdException::class, IOException::class)
    fun createNativeAdSession(adMeasurementVerificationResources: List<AdMeasurementVerificationResource>) {
        val adSessionConfiguration = createNativeSessionConfiguration()
        // getVerificationScriptResources throws AdException for any bad entry, which aborts
        // creation here.
        val adSessionContext = createAdSessionContext(
            partner = Partner.createPartner(PARTNER_NAME, "4.29.1"),
            omidJs = adMeasurementJsRepository.jsContent,
            verificationScripts = getVerificationScriptResources(
                adMeasurementVerificationResources = adMeasurementVerificationResources
            ),
        )
        val adSession = createAdSession(adSessionConfiguration, adSessionContext)
        // The events object is tied to the session just created, so it must be made after
        // createAdSession succeeds.
        val adEvents = createAdEvents(adSession)
        activeSession = AdSessionWithEvents.NativeDisplayAdSessionWithEvents(
            adSession = adSession,
            adEvents = adEvents,
        )
    }

    /**
     * Any SDK exception is rethrown as AdException with OmidSessionFailure, keeping the original
     * message as details.
     */
    @Throws(AdException::class)
    private fun createAdSession(
        adSessionConfiguration: AdSessionConfiguration,
        adSessionContext: AdSessionContext,
    ): AdSession = runCatching {
        AdSession.createAdSession(adSessionConfiguration, adSessionContext)
    }.getOrElse { exception ->
        throw AdException(error = AdError.OmidSessionFailure, details = exception.message)
    }

    @Throws(AdException::class)
    private fun createAdEvents(
        adSession: AdSession,
    ): AdEvents = runCatching {
        AdEvents.createAdEvents(adSession)
    }.getOrElse { exception ->
        throw AdException(error = AdError.OmidAdEventFailure, details = exception.message)
    }

    /**
     * These overloads catch SDK failures and return them as a Result rather than throwing.
     */
    fun registerAdSessionView(adSessionWithEvents: AdSessionWithEvents, view: View) = runCatching {
        adSessionWithEvents.adSession.registerAdView(view)
    }

    fun trackImpression(adSessionWithEvents: AdSessionWithEvents) = runCatching {
        adSessionWithEvents.adEvents.impressionOccurred()
    }

    fun stopSession(adSessionWithEvents: AdSessionWithEvents) = runCatching {
        adSessionWithEvents.adSession.finish()
    }

    /**
     * Any failure maps to OmidContextFailure; the original exception message is not passed on.
     */
    @Throws(AdException::class)
    private fun createAdSessionContext(
        partner: Partner,
        omidJs: String,
        verificationScripts: List<VerificationScriptResource>,
    ): AdSessionContext = runCatching {
        // The two trailing optional arguments are passed as null.
        AdSessionContext.createNativeAdSessionContext(
            partner,
            omidJs,
            verificationScripts,
            null,
            null,
        )
    }.getOrElse { exception ->
        throw AdException(error = AdError.OmidContextFailure)
    }

    @Throws(AdException::class)
    private fun createNativeSessionConfiguration(): AdSessionConfiguration = runCatching {
        // Impressions count when rendering begins and are owned by the native side, which reports
        // them through trackImpression. Media events have no owner, and verification scripts are
        // not isolated.
        AdSessionConfiguration.createAdSessionConfiguration(
            CreativeType.NATIVE_DISPLAY,
            ImpressionType.BEGIN_TO_RENDER,
            Owner.NATIVE,
            Owner.NONE,
            false,
        )
    }.getOrElse { exception ->
        throw AdException(error = AdError.OmidConfigurationFailure)
    }

    // Runs the action on the active session; a missing session or any failure is swallowed.
    private inline fun runOnSession(action: (AdSessionWithEvents.NativeDisplayAdSessionWithEvents) -> Unit) {
        runCatching {
            requireNotNull(activeSession) { "No active session" }.let { action(it) }
        }
    }
}
