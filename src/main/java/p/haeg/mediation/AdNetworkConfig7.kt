package p.haeg.mediation

import org.json.JSONObject

/**
 * AppLovin's config of one format: how deep its ad sits in Google's AppLovin mediation adapter ("obj") and in
 * LevelPlay's AppLovin adapter ("lp_adap").
 */
class AdNetworkConfig7(json: JSONObject?, format: String) : AdFormatConfig(json, format) {
    /**
     * These are plain accessors; the parsing is done in AdFormatConfig.
     */
    fun googleMediationDetails() = obj

    fun levelPlayDetails() = lpAdapterConfig
}
