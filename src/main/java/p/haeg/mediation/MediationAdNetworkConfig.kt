/*
 * Parses one mediation ad network's JSON into two lists and a set of detail wrappers. The
 * companion's fromJSONObject is the entry point: it walks the two arrays, then wraps each optional
 * sub-object. It returns null for a null input or on any JSONException.
 */
package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefDynamicPollerConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails

import org.json.JSONException
import org.json.JSONObject

/**
 * The mediation ad network config mapping
 */
class MediationAdNetworkConfig {

    /**
     * Defaults to empty, so a config made with the plain constructor still has usable lists.
     */
    var adapters: List<String> = emptyList()
    var adUuidRegexList: List<RefStringConfigAdNetworksDetails> = emptyList()

    /**
     * These stay null only on a config made directly; fromJSONObject assigns each of them.
     */
    var adDataConfig: RefJsonConfigAdNetworksDetails? = null
    var pDataConfig: RefGenericConfigAdNetworksDetails? = null
    var adUuidConfig: RefGenericConfigAdNetworksDetails? = null
    var pUuidConfig: RefGenericConfigAdNetworksDetails? = null
    var webViewConfig: RefGenericConfigAdNetworksDetails? = null
    var adDialogConfig: RefGenericConfigAdNetworksDetails? = null
    var adPollerConfig: RefDynamicPollerConfigAdNetworksDetails? = null
    var errorDialogConfig: RefGenericConfigAdNetworksDetails? = null

    companion object : JsonModelFactory<MediationAdNetworkConfig> {

        /**
         * The function to map this json to its kotlin representative data class
         * @param jsonObject the input json object
         */
        @JvmStatic
        override fun fromJSONObject(jsonObject: JSONObject?): MediationAdNetworkConfig? {
            if (jsonObject == null) {
                return null
            }
            return try {
                // These fields require processing of arrays
                val adaptersArray = jsonObject.optJSONArray("adapters")
                // If "adapters" is missing or is not an array, the list stays empty; otherwise
                // entries keep the array's order.
                val adapterList = mutableListOf<String>()
                if (adaptersArray != null) {
                    for (i in 0 until adaptersArray.length()) {
                        adapterList.add(adaptersArray.getString(i))
                    }
                }
                val adUuidRegexArray = jsonObject.optJSONArray("ad_uuid_regex_list")
                // Each regex entry must be a JSON object, because getJSONObject throws
                // JSONException otherwise. That makes the whole method return null rather than a
                // partial config.
                val adUuidRegexDetails = mutableListOf<RefStringConfigAdNetworksDetails>()
                if (adUuidRegexArray != null) {
                    for (i in 0 until adUuidRegexArray.length()) {
                        adUuidRegexDetails.add(
                            RefStringConfigAdNetworksDetails(
                                adUuidRegexArray.getJSONObject(i)
                            )
                        )
                    }
                }

                val adNetworkConfig = MediationAdNetworkConfig().apply {
                    adapters = adapterList
                    adUuidRegexList = adUuidRegexDetails

                    // These values are optional
                    adDataConfig =
                        RefJsonConfigAdNetworksDetails(jsonObject.optJSONObject("ad_data"))
                    // Each optional key is wrapped even when absent; in that case optJSONObject
                    // hands null to the wrapper constructor.
                    pDataConfig =
                        RefGenericConfigAdNetworksDetails(jsonObject.optJSONObject("p_data"))
                    adUuidConfig =
                        RefGenericConfigAdNetworksDetails(jsonObject.optJSONObject("ad_uuid"))
                    pUuidConfig =
                        RefGenericConfigAdNetworksDetails(jsonObject.optJSONObject("p_uuid"))
                    webViewConfig =
                        RefGenericConfigAdNetworksDetails(jsonObject.optJSONObject("wv"))
                    adDialogConfig =
                        RefGenericConfigAdNetworksDetails(jsonObject.optJSONObject("a_dialog"))
                    // The poller config goes through its own factory instead of a constructor, so
                    // this field takes whatever that factory returns for a missing object.
                    adPollerConfig =
                        RefDynamicPollerConfigAdNetworksDetails.fromJSONObject(jsonObject.optJSONObject("adpc"))
                    errorDialogConfig =
                        RefGenericConfigAdNetworksDetails(jsonObject.optJSONObject("e_c_dialog"))
                }

                adNetworkConfig
            } catch (e: JSONException) {
                // Only JSONException is caught here; exceptions of any other type reach the
                // caller.
                null
            }
        }
    }
}
