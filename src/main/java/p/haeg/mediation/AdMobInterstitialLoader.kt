package p.haeg.mediation

/**
 * The handler of a prebid interstitial inside an AdMob or MAX interstitial: on load the prebid bid its adapter names
 * in the ad's extras becomes the session's bid ([PrebidExtraHandler]); its MRAID creative is checked as any.
 */
class AdMobInterstitialLoader {
    fun load(adNetworkParams: AdSessionController): AdHandler? {
        val mraid = MraidAdNetworkHandler(adNetworkParams)
        val extras = PrebidExtraHandler(adNetworkParams)
        // Every callback goes to the MRAID handler except load, which the extras handler sees
        // first.
        return object : AdHandler by mraid {
            override fun onAdLoaded(ad: Any?) {
                // Extras run first, so the bid is on the session before the MRAID handler hears of
                // the load.
                extras.onAdLoaded(ad)
                mraid.onAdLoaded(ad)
            }
        }
    }
}
