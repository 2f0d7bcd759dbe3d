/*
 * Reads one section of an ad network JSON configuration, chosen by bannerType, and wraps five of
 * its sub-objects in reference detail holders. During construction the section is picked first and
 * then loadAll runs each loader in turn. Each loader reads one key from that section and stores a
 * new holder. The getters only return what the loaders stored, so their values are fixed once
 * construction finishes unless a loader is called again.
 */
package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import org.json.JSONObject

open class AdNetworkConfig6(
    adNetworkDetails: JSONObject?,
    bannerType: String?
) : AdConfigBase(adNetworkDetails, bannerType) {

    /**
     * Starts as an empty object and stays that way when adNetworkDetails is null or has no key
     * equal to bannerType. It can also become null if that key holds something that is not a JSON
     * object, because optJSONObject then returns null.
     */
    private var config: JSONObject? = JSONObject()

    /**
     * These lateinit holders are all assigned by loadAll from init, so reading them through the
     * getters after construction does not hit an uninitialized property.
     */
    private lateinit var maxObject: RefGenericConfigAdNetworksDetails
    private lateinit var googleObject: RefGenericConfigAdNetworksDetails
    private lateinit var data: RefStringConfigAdNetworksDetails
    private lateinit var dataTarget: RefStringConfigAdNetworksDetails
    private lateinit var creativeId: RefStringConfigAdNetworksDetails

    init {
        if (adNetworkDetails?.has(bannerType) == true) {
            // optJSONObject returns null instead of throwing when the value is not an object, so
            // config may be null from here on.
            config = adNetworkDetails.optJSONObject(bannerType)
        }
        loadAll()
    }

    open fun loadAll() {
        loadMaxObject()
        loadGoogleObject()
        loadData()
        loadDataTarget()
        loadCreativeId()
    }

    fun loadMaxObject() {
        // If config is null or "max_obj" is missing, null is passed to the holder constructor. The
        // other four loaders do the same with their own keys.
        val maxObjectConfig = config?.optJSONObject("max_obj")
        this.maxObject = RefGenericConfigAdNetworksDetails(maxObjectConfig)
    }

    fun loadGoogleObject() {
        val googleObjectConfig = config?.optJSONObject("g_obj")
        this.googleObject = RefGenericConfigAdNetworksDetails(googleObjectConfig)
    }

    fun loadData() {
        val dataConfig = config?.optJSONObject("data")
        this.data = RefStringConfigAdNetworksDetails(dataConfig)
    }

    fun loadDataTarget() {
        val dataTargetConfig = config?.optJSONObject("data_target")
        this.dataTarget = RefStringConfigAdNetworksDetails(dataTargetConfig)
    }

    fun loadCreativeId() {
        val creativeIdConfig = config?.optJSONObject("crid")
        this.creativeId = RefStringConfigAdNetworksDetails(creativeIdConfig)
    }

    fun getConfig(): JSONObject? {
        return config
    }

    fun getCreativeId(): RefStringConfigAdNetworksDetails {
        return creativeId
    }

    fun getData(): RefStringConfigAdNetworksDetails {
        return data
    }

    fun getDataTarget(): RefStringConfigAdNetworksDetails {
        return dataTarget
    }

    fun getGoogleObject(): RefGenericConfigAdNetworksDetails {
        return googleObject
    }

    fun getMaxObject(): RefGenericConfigAdNetworksDetails {
        return maxObject
    }
}
