package p.haeg.mediation

import org.json.JSONObject

/**
 * Parses the markups that are another network's ad wrapped in a Unity ad (AdMob's SCAR redirections): the
 * wrapped ad's markup, decoded, and the ad's identifying fields of the root JSON are its ad info.
 */
class MarkupParser {
    private var adInfo: JSONObject? = null

    fun supports(markupType: AdMarkupType): Boolean =
        markupType == AdMarkupType.ADMOB_AD_REDIRECTION || markupType == AdMarkupType.ADMOB_AD_REDIRECTION_2

    fun parse(rootJson: JSONObject, content: String?, decode: (String) -> String?) {
        // Each parse replaces the previous info whole.
        adInfo = JSONObject().apply {
            // If decoding gives null, the raw content is kept; with null content no "markup" key
            // is put.
            put("markup", content?.let(decode) ?: content)
            // Ids missing from the root JSON are left out rather than put as null.
            rootJson.findJsonValue<String>("placementId")?.let { put("placementId", it) }
            rootJson.findJsonValue<String>("adUnitId")?.let { put("adUnitId", it) }
        }
    }

    fun getAdInfo(): JSONObject? = adInfo

    fun clear() {
        adInfo = null
    }
}
