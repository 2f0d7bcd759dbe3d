package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import org.json.JSONObject

/** Where Bigo's native ad keeps its image, raw VAST data and landing pages (the "native" part of Bigo's config). */
class BigoNativeAdConfig(config: JSONObject?) {
    /**
     * A config without "native" falls back to an empty object, so every details object below is
     * built from null.
     */
    private val json: JSONObject = config?.optJSONObject("native") ?: JSONObject()

    val imageDetails = RefGenericConfigAdNetworksDetails(json.optJSONObject("img"))
    val rawDataDetails = RefStringConfigAdNetworksDetails(json.optJSONObject("raw"))
    val landingPageObject = RefGenericConfigAdNetworksDetails(json.optJSONObject("lp_obj"))
    /**
     * These two landing pages are null when absent. The others are always built, from null if
     * missing.
     */
    val callToActionLandingPage: RefGenericConfigAdNetworksDetails? = json.optJSONObject("cta_lp")?.let { RefGenericConfigAdNetworksDetails(it) }
    val descriptionLandingPage: RefGenericConfigAdNetworksDetails? = json.optJSONObject("desc_lp")?.let { RefGenericConfigAdNetworksDetails(it) }
    val alternativeLandingPage = RefGenericConfigAdNetworksDetails(json.optJSONObject("alt_lp"))
}
