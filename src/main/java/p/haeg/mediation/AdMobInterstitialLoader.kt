package p.haeg.mediation

/** The handler of a prebid interstitial inside an AdMob or MAX interstitial: its MRAID creative is checked as any. */
class AdMobInterstitialLoader {
    fun load(adNetworkParams: AdSessionController): AdHandler? = MraidAdNetworkHandler(adNetworkParams)
}
