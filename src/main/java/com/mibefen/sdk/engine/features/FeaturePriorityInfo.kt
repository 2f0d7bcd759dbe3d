package com.mibefen.sdk.engine.features

import org.json.JSONObject

/** The order in which the remote config ranks the SDK's features (`sdk_settings.p`: feature → priority). */
class FeaturePriorityInfo(private val priorities: Map<String, Int> = emptyMap()) {

    /**
     * A feature the config does not list gets Int.MAX_VALUE.
     */
    fun getPriority(feature: String): Int = priorities[feature] ?: Int.MAX_VALUE

    companion object {
        @JvmStatic
        fun fromJSONObject(json: JSONObject): FeaturePriorityInfo {
            val map = LinkedHashMap<String, Int>()
            // A value optInt cannot read as a number also falls back to Int.MAX_VALUE. Insertion
            // order is kept.
            json.keys().forEach { key -> map[key] = json.optInt(key, Int.MAX_VALUE) }
            return FeaturePriorityInfo(map)
        }
    }
}
