/*
 * Banner ad configuration, built by AdConfigBase from the given JSON with the label "banner".
 */
package p.haeg.mediation

import org.json.JSONObject

class BannerAdData(obj: JSONObject?) : AdConfigBase(obj, "banner") {
}
