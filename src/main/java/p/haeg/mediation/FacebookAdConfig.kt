package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/** Audience Network's rewarded config: where the ad's JSON is ("json": the marker it holds, the keys kept, md). */
class FacebookAdConfig(obj: JSONObject?) : AdConfigBase(obj, "rewarded") {
    /**
     * Without a "json" object, the settings fall back to their defaults.
     */
    private val settings = Settings(configData.optJSONObject("json"))

    fun getSettings() = settings

    class Settings(json: JSONObject?) : RefGenericConfigAdNetworksDetails(json) {
        /** A text the ad's JSON holds, to tell it from the ad's other strings. */
        fun getMe(): String = json?.optString("me").orEmpty().ifEmpty { "video_url" }

        /**
         * Only a missing "keys" array gives the three default keys; an empty array gives an empty
         * list.
         */
        fun getKeys(): List<String> = json?.optJSONArray("keys")?.let { keys -> List(keys.length()) { keys.optString(it) } }
            ?: listOf("video_url", "ct", "request_id")
    }
}
