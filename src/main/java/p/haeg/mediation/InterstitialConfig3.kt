/*
 * Reads the "interstitial" object of a config JSON into two detail holders, one from "max_adview"
 * and one from "wv". If obj or the "interstitial" key is missing, both keep their default
 * instances, so the getters never return null.
 */
package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

class InterstitialConfig3(obj: JSONObject?) : AdConfigBase(obj, "interstitial") {
    var webViewConfig = RefGenericConfigAdNetworksDetails()
        private set
    var maxAdViewConfig = RefGenericConfigAdNetworksDetails()
        private set

    init {
        obj?.let { jsonObject ->
            jsonObject.optJSONObject("interstitial")?.let { adConfig ->
                parseMaxAdView(adConfig)
                parseWebView(adConfig)
            }
        }
    }

    private fun parseMaxAdView(adConfig: JSONObject) {
        // optJSONObject gives null when the key is absent or not an object. The details are then
        // built from null.
        val maxAdViewObj = adConfig.optJSONObject("max_adview")
        maxAdViewConfig = RefGenericConfigAdNetworksDetails(maxAdViewObj)
    }

    private fun parseWebView(adConfig: JSONObject) {
        val webViewObj = adConfig.optJSONObject("wv")
        webViewConfig = RefGenericConfigAdNetworksDetails(webViewObj)
    }
}
