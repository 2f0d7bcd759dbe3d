/*
 * Reads the rewarded-format section of a network config. Three integer values are delegated to
 * AdFormatSettings. String details come from the "raw" object and generic details from the "wv"
 * object, and both are built once during construction.
 */
package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import org.json.JSONObject

class RewardedAdConfig(obj: JSONObject?) : AdConfig5 {

    private val rewardedConfig = AdFormatSettings(obj, "rewarded")
    private var stringDetails: RefStringConfigAdNetworksDetails? = null
    private var genericDetails: RefGenericConfigAdNetworksDetails? = null
    /**
     * Falls back to an empty object when obj is null or has no "rewarded" object, so both details
     * are still built.
     */
    private var rewardedJson: JSONObject = obj?.takeIf { it.has("rewarded") }?.optJSONObject("rewarded") ?: JSONObject()

    fun getStringDetails(): RefStringConfigAdNetworksDetails {
        // Non-null after construction, because init always assigns it.
        return stringDetails!!
    }

    fun getGenericDetails(): RefGenericConfigAdNetworksDetails? {
        return genericDetails
    }

    fun loadStringDetails() {
        val rawObject = rewardedJson.optJSONObject("raw")
        stringDetails = RefStringConfigAdNetworksDetails(rawObject)
    }

    fun loadDetails() {
        loadStringDetails()
        loadGenericDetails()
    }

    fun loadGenericDetails() {
        val wvObject = rewardedJson.optJSONObject("wv")
        genericDetails = RefGenericConfigAdNetworksDetails(wvObject)
    }

    override fun getPrimaryValue(): Int = rewardedConfig.getPrimaryValue()

    override fun getSecondaryValue(): Int = rewardedConfig.getSecondaryValue()

    override fun getTertiaryValue(): Int = rewardedConfig.getTertiaryValue()

    /**
     * Must stay below the property initializers, which run in order, so rewardedJson is set before
     * loadDetails reads it.
     */
    init {
        loadDetails()
    }
}
