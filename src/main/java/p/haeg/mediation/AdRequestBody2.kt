package p.haeg.mediation

import org.json.JSONArray
import org.json.JSONObject

/** The parameters of a backend request, built up key by key; sent form-encoded (AdRequest3.getEncodedBody). */
class AdRequestBody2 {
    private val data = JSONObject()

    fun put(key: String, value: Any?): AdRequestBody2 {
        // A null value, or one that converts to null, is stored as JSONObject.NULL, so the key is
        // always present in the body rather than dropped.
        data.put(key, toJsonValue(value) ?: JSONObject.NULL)
        return this
    }

    fun putList(key: String, values: List<*>?): AdRequestBody2 {
        val array = JSONArray()
        // A null list still puts an empty array under the key, and each null element becomes
        // JSONObject.NULL.
        values?.forEach { array.put(toJsonValue(it) ?: JSONObject.NULL) }
        data.put(key, array)
        return this
    }

    fun build(): JSONObject = data

    fun getData(): JSONObject = data

    override fun toString(): String = data.toString()

    /**
     * Equality and hash both go by the serialized JSON text, so they stay consistent with each
     * other.
     */
    override fun equals(other: Any?): Boolean = other is AdRequestBody2 && other.data.toString() == data.toString()

    override fun hashCode(): Int = data.toString().hashCode()

    /**
     * Converts nested values recursively: enums by name, map keys by toString(), and anything else
     * as it stands.
     */
    private fun toJsonValue(value: Any?): Any? = when (value) {
        null -> null
        is JsonConvertible -> value.toJSON().build()
        is Enum<*> -> value.name
        is Collection<*> -> JSONArray().also { array -> value.forEach { array.put(toJsonValue(it) ?: JSONObject.NULL) } }
        is Map<*, *> -> JSONObject().also { obj -> value.forEach { (k, v) -> obj.put(k.toString(), toJsonValue(v) ?: JSONObject.NULL) } }
        else -> value
    }
}
