package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/** ironSource banner config (`IRONSOURCE.banner`): `adm` the depth of the search for the creative's markup. */
class IronSourceBannerConfig(json: JSONObject?) {
    /**
     * A missing banner or adm section gives details built from null.
     */
    val markupDetails = RefGenericConfigAdNetworksDetails(json?.optJSONObject("banner")?.optJSONObject("adm"))
}
