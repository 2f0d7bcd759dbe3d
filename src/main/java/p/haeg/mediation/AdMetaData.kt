package p.haeg.mediation

import org.json.JSONObject

/** The metadata a custom-format native ad carries (its assets' JSON), added to the ad's report. */
class AdMetaData(val json: JSONObject?) {
    /**
     * A missing JSON prints as an empty string rather than "null".
     */
    override fun toString(): String = json?.toString().orEmpty()
}
