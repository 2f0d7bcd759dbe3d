/*
 * Holds per-format ad network settings parsed from JSON. The constructor takes the sub-object
 * keyed by the ad format name as rawJson, and loadAll fills four typed configs from its "wv",
 * "cid", "obj" and "dpc" entries. A loader writes only when its key holds a JSON object, so an
 * absent key leaves the default instance in place.
 */
package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefDynamicPollerConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails
import org.json.JSONObject

open class AdNetworkConfig2(obj: JSONObject?, adFormat: String) : AdConfigBase(obj, adFormat) {

    /**
     * Declared before the init block, so it and the config defaults are already set when init
     * runs.
     */
    private var rawJson: JSONObject = JSONObject()
    var webViewConfig: RefGenericConfigAdNetworksDetails = RefGenericConfigAdNetworksDetails()
        private set
    var jsonConfig: RefJsonConfigAdNetworksDetails = RefJsonConfigAdNetworksDetails()
        private set
    var objConfig: RefGenericConfigAdNetworksDetails = RefGenericConfigAdNetworksDetails()
        private set
    var dynamicPollerConfig: RefDynamicPollerConfigAdNetworksDetails = RefDynamicPollerConfigAdNetworksDetails()
        private set

    init {
        // A null obj, or a value under adFormat that is missing or not an object, leaves rawJson
        // empty.
        obj?.optJSONObject(adFormat)?.let { configObject ->
            rawJson = configObject
            loadAll()
        }

        // With rawJson still empty, each loader returns early and the configs keep their defaults.
        loadAll()
    }

    private fun loadObjConfig() {
        // The elvis return exits before assignment, so a missing "obj" keeps the current
        // objConfig.
        objConfig = RefGenericConfigAdNetworksDetails(rawJson.optJSONObject("obj") ?: return)
    }

    private fun loadJsonConfig() {
        jsonConfig = RefJsonConfigAdNetworksDetails(rawJson.optJSONObject("cid") ?: return)
    }

    private fun loadDynamicPollerConfig() {
        dynamicPollerConfig = RefDynamicPollerConfigAdNetworksDetails.fromJSONObject(rawJson.optJSONObject("dpc") ?: return)

    }

    private fun loadAll() {
        loadWebViewConfig()
        loadJsonConfig()
        loadObjConfig()
        loadDynamicPollerConfig()
    }

    private fun loadWebViewConfig() {
        webViewConfig = RefGenericConfigAdNetworksDetails(rawJson.optJSONObject("wv") ?: return)
    }
}
