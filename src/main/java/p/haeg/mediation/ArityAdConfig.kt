/*
 * Holds settings for recognising and reading Arity ads in markup: an on/off flag, URL fragments,
 * script identifiers, and regexes for the ad container and creative ids. The Parser companion
 * builds it from a compact JSON object and keeps the built-in patterns where keys are missing.
 */
package p.haeg.mediation

import org.json.JSONObject

class ArityAdConfig(
    val enabled: Boolean = false,
    val urls: List<String> = listOf(
        "aritypmp.com",
        "serve."
    ),
    val arityAdIdentifierList: List<String> = listOf(
        "window.arityTag"
    ),
    val arityAdContainerRegex: String = "(?s)<(div|a|iframe)\\s+[^>]*id=[\"'](arity_display_div|arity-adm-container|arity_display_a)[\"'][^>]*>.*?</\\1>",
    val creativeIdentifier: String = "creativeIdentifier",
    val crIdRegex: String = "creativeIdentifier\\s*:\\s*['\"](.+?)['\"]",
    val redundancyCrIdRegex: String = "(?:creative_?id|acid)\\s*(?:[:=]|\\\\u003d|%3D)\\s*['\"]?(\\d+)"
) {
    /**
     * optString gives an empty string for an absent key, so a missing or empty string key falls
     * back to the built-in pattern. A null object yields every fallback.
     */
    companion object Parser : JsonModelFactory<ArityAdConfig> {
        override fun fromJSONObject(jsonObject: JSONObject?): ArityAdConfig {
            // Unlike the constructor default, a missing "u" array gives an empty urls list, while
            // a missing "aid" array restores the default identifier. For example, the rcir
            // fallback captures 123 from creative_id=123.
            return ArityAdConfig(
                enabled = jsonObject?.optBoolean("e") ?: false,
                urls = jsonObject?.optJSONArray("u")?.let { toStringList(it) } ?: emptyList(),
                arityAdIdentifierList = jsonObject?.optJSONArray("aid")?.let { toStringList(it) } ?: listOf("window.arityTag"),
                arityAdContainerRegex = jsonObject?.optString("acr")?.takeIf { it.isNotEmpty() } ?: "(?s)<(div|a|iframe)\\s+[^>]*id=[\"'](arity_display_div|arity-adm-container|arity_display_a)[\"'][^>]*>.*?</\\1>",
                creativeIdentifier = jsonObject?.optString("c")?.takeIf { it.isNotEmpty() } ?: "creativeIdentifier",
                crIdRegex = jsonObject?.optString("cir")?.takeIf { it.isNotEmpty() } ?: "creativeIdentifier\\s*:\\s*['\"](.+?)['\"]",
                redundancyCrIdRegex = jsonObject?.optString("rcir")?.takeIf { it.isNotEmpty() } ?: "(?:creative_?id|acid)\\s*(?:[:=]|\\\\u003d|%3D)\\s*['\"]?(\\d+)"
            )
        }
    }
}
