package p.haeg.mediation

import org.json.JSONObject

/** Verve's (HyBid) interstitial config: how deep the ad's WebView sits in its view ("wv", default 2). */
class VerveConfig(obj: JSONObject?) : AdConfigBase(obj, "interstitial") {
    /**
     * Falls back to 2 when "wv" or its "md" is missing.
     */
    val refreshRate: Int
        get() = configData.optJSONObject("wv")?.optInt("md", DEFAULT_DEPTH) ?: DEFAULT_DEPTH

    private companion object {
        const val DEFAULT_DEPTH = 2
    }
}
