package p.haeg.mediation

import org.json.JSONObject

/** Builds an ad's JSON from the network's ad object: the JSON string holding [me] within depth md, cut to [keys]. */
object AdJsonBuilder {
    @JvmStatic
    fun build(source: AdDataSource, target: Any?, me: String, keys: List<String>, md: Int?): JSONObject? {
        // This is null when the search finds nothing or its value is not a String.
        val json = parseJsonOrNull(ReflectionUtils2.findString(source, target, me, md)?.value() as? String) ?: return null
        // No keys means the whole document is returned uncut.
        if (keys.isEmpty()) return json
        return JSONObject().apply {
            // Keys that aren't found are left out, not put as null.
            keys.forEach { key -> json.findJsonValue<Any>(key)?.let { put(key, it) } }
        }
    }
}
