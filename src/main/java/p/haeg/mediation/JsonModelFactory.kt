package p.haeg.mediation

import org.json.JSONObject

/** Builds a config model from its JSON (null when the JSON is absent or malformed). */
interface JsonModelFactory<T> {
    /**
     * Takes null, so callers may pass an optJSONObject result straight in.
     */
    fun fromJSONObject(jsonObject: JSONObject?): T?
}
