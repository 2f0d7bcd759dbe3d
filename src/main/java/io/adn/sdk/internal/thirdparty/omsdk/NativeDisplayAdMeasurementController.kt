/*
 * Measures a native display ad by forwarding each lifecycle call to the OMID native session
 * provider, which builds its session from the verification resources passed at construction. Only
 * creating and starting the session are wrapped in runCatching and reported to the diagnostic
 * reporter. View registration, impression, load and stop pass straight through, so their
 * exceptions reach the caller.
 */
package io.adn.sdk.internal.thirdparty.omsdk

import android.view.View
import io.adn.sdk.internal.domain.diagnostic.DiagnosticReporter
import io.adn.sdk.internal.domain.error.toAdException
import io.adn.sdk.internal.domain.model.analytics.DiagnosticEventBuilder
import io.adn.sdk.internal.domain.repository.AdMeasurementController
import io.adn.sdk.internal.thirdparty.omsdk.model.AdMeasurementVerificationResource
import io.adn.sdk.internal.thirdparty.omsdk.omid.OmidNativeSessionProvider

internal class NativeDisplayAdMeasurementController(
    private val omidNativeSessionProvider: OmidNativeSessionProvider,
    private val adMeasurementVerificationResources: List<AdMeasurementVerificationResource>,
    private val diagnosticReporter: DiagnosticReporter
) : AdMeasurementController {

    override fun createAdSession(sceneType: String) {
        runCatching {
            omidNativeSessionProvider.createNativeAdSession(adMeasurementVerificationResources)
        }.onFailure {
            // A creation failure is converted to an ad exception and reported, not rethrown, so
            // the caller carries on.
            diagnosticReporter.reportFailure(
                DiagnosticEventBuilder.OmidSession(sceneType),
                it.toAdException()
            )
        }
    }

    override fun startAdSession(sceneType: String) {
        runCatching {
            omidNativeSessionProvider.startSession()
            // Start is reported only after startSession returns; an exception from either call is
            // caught, and then neither start nor success is reported.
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
        omidNativeSessionProvider.registerAdSessionView(view)
    }

    override fun trackImpression() {
        omidNativeSessionProvider.trackImpression()
    }

    override fun trackAdLoad() {
        omidNativeSessionProvider.trackAdLoad()
    }

    override fun stopSession() {
        omidNativeSessionProvider.stopSession()
    }
}
