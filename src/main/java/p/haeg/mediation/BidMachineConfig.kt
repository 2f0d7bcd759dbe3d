package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import org.json.JSONObject

/** BidMachine's rewarded config: the key of the ad's markup in the ad's response map, and how deep it sits ("markup"). */
class BidMachineConfig(obj: JSONObject?) : AdConfigBase(obj, "rewarded") {
    /**
     * A missing "markup" object is passed as null. Each call builds new details.
     */
    fun adNetworkDetails() = RefStringConfigAdNetworksDetails(configData.optJSONObject("markup"))
}
