/*
 * Ad config built from JSON by AdConfigBase, tagged "rewarded".
 */
package p.haeg.mediation

import org.json.JSONObject

internal class RewardedConfig(json: JSONObject) :
    AdConfigBase(json, "rewarded")
