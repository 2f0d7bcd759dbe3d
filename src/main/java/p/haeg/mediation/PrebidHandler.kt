package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/**
 * Prebid's interstitial config: how deep the ad server's (GAM) interstitial sits in a Prebid ad unit ("gam")
 * and the unit's event handler ("eh").
 */
class PrebidHandler(obj: JSONObject?) : AdConfigBase(obj, "interstitial") {
    /**
     * optJSONObject gives null for a missing or non-object key, and that null is passed on as is.
     */
    fun getNetworkDetails() = RefGenericConfigAdNetworksDetails(configData.optJSONObject("gam"))

    fun getEventHandlerDetails() = RefGenericConfigAdNetworksDetails(configData.optJSONObject("eh"))
}
