package p.haeg.mediation

import org.json.JSONObject

internal class GamRewardedInterstitialConfig(obj: JSONObject?) :
    AdMobCidConfig(obj, AdDataSource.GAM_REWARDED_INTERSTITIAL_CID)
