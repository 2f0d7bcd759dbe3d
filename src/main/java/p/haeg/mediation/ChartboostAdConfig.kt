package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/**
 * Chartboost's config of one format: how deep its ad sits in a mediator's adapter ("obj") and its creative's
 * markup in the ad ("data").
 */
class ChartboostAdConfig(obj: JSONObject?, format: String) : AdConfigBase(obj, format) {
    /**
     * Each call wraps the "obj" object anew, and a missing key gives details built from null.
     */
    fun getAdDetails() = RefGenericConfigAdNetworksDetails(configData.optJSONObject("obj"))

    fun getDataDetails() = RefGenericConfigAdNetworksDetails(configData.optJSONObject("data"))
}
