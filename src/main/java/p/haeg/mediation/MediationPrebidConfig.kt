package p.haeg.mediation

import org.json.JSONObject

/**
 * A mediator's format config that names the prebid adapters it serves (the in-app bidding gate of
 * [AdLoaderFactory]) and where their data sits.
 */
interface MediationPrebidConfig {
    val formatHandler: MediationAdNetworkConfig?

    companion object {
        /** The prebid part of a mediator's format config (its "prebid" key). */
        fun parse(formatConfig: JSONObject?): MediationAdNetworkConfig? =
            MediationAdNetworkConfig.fromJSONObject(formatConfig?.optJSONObject("prebid"))
    }
}
