/*
 * Models where an ad's attribution comes from as a closed set of three cases.
 */
package io.adn.sdk.internal.domain.model.ad

/**
 * Attribution source for the ad
 */
sealed interface AttributionSource {
    /**
     * Only this case carries data, a callback URL.
     */
    data class Adn(val callbackUrl: String) : AttributionSource
    data object ThirdParty : AttributionSource
    data object Unknown : AttributionSource
}
