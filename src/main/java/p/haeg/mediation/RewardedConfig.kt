package p.haeg.mediation

import org.json.JSONObject

internal class RewardedConfig(json: JSONObject) :
    BaseAdConfig(json, "rewarded")
