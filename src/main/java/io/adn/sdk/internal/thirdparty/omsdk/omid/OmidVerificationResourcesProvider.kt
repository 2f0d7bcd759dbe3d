/*
 * Converts the ad's verification resource descriptions into OM SDK VerificationScriptResource
 * objects, which go into the native session context. A single failing entry aborts the whole list.
 */
package io.adn.sdk.internal.thirdparty.omsdk.omid

import com.iab.omid.library.voodooio.adsession.VerificationScriptResource

import io.adn.sdk.internal.domain.error.AdError
import io.adn.sdk.internal.domain.error.AdException
import io.adn.sdk.internal.thirdparty.omsdk.model.AdMeasurementVerificationResource

import java.net.URL

@Throws(AdException::class)
internal fun getVerificationScriptResources(
    adMeasurementVerificationResources: List<AdMeasurementVerificationResource>,
): List<VerificationScriptResource> {
    // Failures are rethrown, not skipped. For example, a verificationUrl of "not a url" makes
    // URL() throw MalformedURLException, which becomes OmidVerificationScriptLoadError with that
    // message.
    return adMeasurementVerificationResources.mapNotNull { adMeasurementVerificationResource ->
        runCatching {
            val verificationUrl = URL(adMeasurementVerificationResource.verificationUrl)
            // Empty or whitespace-only parameters select the no-parameter form, which also leaves
            // out vendorKey.
            if (adMeasurementVerificationResource.verificationParameters.isBlank()) {
                VerificationScriptResource.createVerificationScriptResourceWithoutParameters(
                    verificationUrl,
                )
            } else {
                VerificationScriptResource.createVerificationScriptResourceWithParameters(
                    adMeasurementVerificationResource.vendorKey,
                    verificationUrl,
                    adMeasurementVerificationResource.verificationParameters,
                )
            }
        }.getOrElse { exception ->
            throw AdException(
                error = AdError.OmidVerificationScriptLoadError,
                details = exception.message,
            )
        }
    }
}
