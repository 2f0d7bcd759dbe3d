package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/** AppLovin's format config: how deep MAX keeps the adapter's response parameters (the bid response). */
class ApplovinBaseConfig(config: JSONObject?, adFormat: String) {
    val maxBiddingData = RefGenericConfigAdNetworksDetails(config?.optJSONObject(adFormat)?.optJSONObject("m_bid"))
}
