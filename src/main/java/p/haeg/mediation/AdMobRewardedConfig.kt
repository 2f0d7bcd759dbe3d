package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/** AdMob's rewarded config: how deep its RewardedAd sits in a mediator's adapter ("obj"). */
class AdMobRewardedConfig(obj: JSONObject?) : AdConfigBase(obj, "rewarded") {
    /**
     * optJSONObject gives null when "obj" is missing or not an object, and the details are then
     * built from null.
     */
    fun rewardedDetails() = RefGenericConfigAdNetworksDetails(configData.optJSONObject("obj"))
}
