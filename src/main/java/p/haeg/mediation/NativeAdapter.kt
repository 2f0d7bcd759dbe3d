package p.haeg.mediation

import org.json.JSONObject

/** AppLovin's native config: where MAX keeps a native ad's bid response ([maxBiddingData]). */
class NativeAdapter(config: JSONObject?) : ApplovinBaseConfig(config)
