package p.haeg.mediation

import android.net.Uri
import org.json.JSONArray
import org.json.JSONObject
import java.net.URLEncoder

/** JSON helpers of the request layer: the form encoding of a request body, and the strings a JSON holds. */
object JsonConverter {

    /** `key=value&...`, each value URL-encoded (objects and arrays as their JSON text). */
    @JvmStatic
    fun encode(data: JSONObject?): String {
        data ?: return ""
        val builder = StringBuilder()
        val keys = data.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = data.opt(key)
            // Null and JSON null values are left out, not sent as "null".
            if (value == null || value == JSONObject.NULL) continue
            if (builder.isNotEmpty()) builder.append('&')
            // Example: {"a":"x y","b":[1]} gives a=x+y&b=%5B1%5D.
            builder.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value.toString(), "UTF-8"))
        }
        return builder.toString()
    }

    /** What the block list checks of an ad's extracted JSON: every string (or URI) value in it, depth first. */
    @JvmStatic
    fun convert(json: JSONObject?): AdData2 {
        val values = ArrayList<String>()
        collect(json, values)
        return AdData2(urls = values)
    }

    /**
     * Numbers, booleans and blank strings are skipped.
     */
    private fun collect(value: Any?, into: MutableList<String>) {
        when (value) {
            is JSONObject -> value.keys().forEach { collect(value.opt(it), into) }
            is JSONArray -> for (i in 0 until value.length()) collect(value.opt(i), into)
            is String -> if (value.isNotBlank()) into.add(value)
            is Uri -> into.add(value.toString())
        }
    }
}
