package p.haeg.mediation

import org.json.JSONObject

/**
 * AdMob ad data for the interstitial format.
 */
class AdMobInterstitialInfo(adMobObj: JSONObject) : AdMobAdData(adMobObj, "interstitial")
