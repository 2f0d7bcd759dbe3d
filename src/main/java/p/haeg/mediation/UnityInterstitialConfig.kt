package p.haeg.mediation

import org.json.JSONObject

/** Unity Ads' interstitial config: its WebView's and its ad object's search depths. */
class UnityInterstitialConfig(obj: JSONObject?) : AdFormatConfig(obj, "interstitial")
