package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject

/**
 * GAM banner config (the server's `GAM.banner`): `wv` the depth of the WebView search, `reg` the string holding
 * the creative id in the ad object (its key, depth and `key=value` regex).
 */
class GamConfig(json: JSONObject?) {
    private val banner: JSONObject? = json?.optJSONObject("banner")

    val adNetworksDetails = RefGenericConfigAdNetworksDetails(banner?.optJSONObject("wv"))

    private val regexConfig = RefStringConfigAdNetworksDetails(banner?.optJSONObject("reg"))

    fun getRegexConfig(): RefStringConfigAdNetworksDetails = regexConfig

    /** The string in the ad object's graph holding the creative id, if found. */
    fun getAdIdentifier(adObject: Any?, mediatorSdk: AdSdk?, adFormat: AdFormat): String? {
        val key = regexConfig.getKey()
        // Without an ad or a configured key there is nothing to search for.
        if (adObject == null || key.isNullOrEmpty()) return null
        // md stays null when the mediator SDK is unknown.
        val md = mediatorSdk?.let { regexConfig.getActualMd(it, adFormat) }
        // The whole string holding the key is returned; the regex is not applied here.
        return ReflectionUtils2.findString(AdDataSource.GAM_BANNER_JSON, adObject, key, md)?.value() as? String
    }
}
