package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/** Unity banner config (`UNITY.banner`): `wv` the depth of the WebView search, `vw` that of the ad view's registry. */
class UnityBannerConfig(json: JSONObject?) {
    /**
     * A missing banner object leaves both details built from null.
     */
    private val banner: JSONObject? = json?.optJSONObject("banner")
    /**
     * heightDetails reads "wv"; widthDetails below reads "vw".
     */
    private val heightDetails = RefGenericConfigAdNetworksDetails(banner?.optJSONObject("wv"))
    private val widthDetails = RefGenericConfigAdNetworksDetails(banner?.optJSONObject("vw"))

    fun getHeightDetails(): RefGenericConfigAdNetworksDetails = heightDetails

    fun getWidthDetails(): RefGenericConfigAdNetworksDetails = widthDetails
}
