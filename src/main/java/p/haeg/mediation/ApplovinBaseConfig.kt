package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/** Base of AppLovin's format configs: how deep MAX keeps the adapter's response parameters (the bid response). */
open class ApplovinBaseConfig(config: JSONObject?) {
    /**
     * A missing "m_bid" object gives details built from null.
     */
    val maxBiddingData = RefGenericConfigAdNetworksDetails(config?.optJSONObject("m_bid"))
}
