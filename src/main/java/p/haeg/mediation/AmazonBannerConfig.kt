package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/** Amazon banner config (`AMAZON.banner`): `wv` the depth of the WebView search in the ad view. */
class AmazonBannerConfig(json: JSONObject?) {
    /**
     * A missing "banner" or "wv" object gives details built from null.
     */
    val webViewDetails = RefGenericConfigAdNetworksDetails(json?.optJSONObject("banner")?.optJSONObject("wv"))
}
