package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/** Fyber's rewarded config: how deep the ad's creative (VAST or HTML) and its creative id sit in the ad ("obj", "cid"). */
class FyberAdConfig(obj: JSONObject?) : AdConfigBase(obj, "rewarded") {
    /**
     * Each call builds new details from the config's section.
     */
    fun getObjectDetails() = RefGenericConfigAdNetworksDetails(configData.optJSONObject("obj"))

    fun getCidDetails() = RefGenericConfigAdNetworksDetails(configData.optJSONObject("cid"))
}
