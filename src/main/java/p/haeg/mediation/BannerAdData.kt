package p.haeg.mediation

import org.json.JSONObject

class BannerAdData(obj: JSONObject?) : AdConfig3(obj, "banner") {
}
