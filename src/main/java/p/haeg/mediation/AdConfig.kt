package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails

/**
 * A reward interceptor's config: how deep in the ad its reward listener is searched.
 */
class AdConfig(private val details: RefGenericConfigAdNetworksDetails) {
    /**
     * The details' md, the maximum depth at which the reward listener is searched for.
     */
    fun fieldDepth(): Int = details.md
}
