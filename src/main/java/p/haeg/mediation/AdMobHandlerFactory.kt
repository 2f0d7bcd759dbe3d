package p.haeg.mediation

import com.google.android.gms.ads.nativead.NativeAd

/** The handler of an AdMob native ad: the loader that reads a Google Mobile Ads [NativeAd]. */
class AdMobHandlerFactory : AdNetworkFactory2 {
    override fun createAdapter(adNetworkParams: AdSessionController): AdHandler? =
        if (ClassUtils.isClassAvailable("com.google.android.gms.ads.nativead.NativeAd") && adNetworkParams.adView is NativeAd) {
            AdLoaderWrapper(NativeAdJsonExtractor())
        } else null
}
