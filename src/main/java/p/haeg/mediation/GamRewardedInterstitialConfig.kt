/*
 * Reads the "rewarded_interstitial" section of config, tagged GAM_REWARDED_INTERSTITIAL_CID.
 */
package p.haeg.mediation

import org.json.JSONObject

internal class GamRewardedInterstitialConfig(obj: JSONObject?) :
    AdConfigBase(obj, "rewarded_interstitial", AdDataSource.GAM_REWARDED_INTERSTITIAL_CID)
