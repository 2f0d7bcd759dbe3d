package p.haeg.mediation

import com.google.android.gms.ads.nativead.NativeAd
import com.mibefen.sdk.engine.adformat.AdFormat

/** Finds a Google native ad rendered inside a GAM banner (a prebid native won the slot) and reads it. */
class AdMobNativeLoader(adNetworkParams: AdSessionController) : GamAdLoader(adNetworkParams) {

    override fun load(request: GamAdRequest?): GamAdResult? {
        // This is checked before any use of NativeAd, so an app without that library just gets
        // null.
        if (!ClassUtils.isClassAvailable("com.google.android.gms.ads.nativead.NativeAd")) return null
        // The request's reference wins over the session's view. With neither there is nothing to
        // read.
        val target = request?.getReference() ?: adNetworkParams.adView ?: return null
        val nativeAd = target as? NativeAd
            ?: ReflectionUtils2.findObject(AdDataSource.UNCACHEABLE, NativeAd::class.java, target, null) ?: return null
        val data = NativeAdJsonExtractor().extractNativeAdData(nativeAd) ?: return null
        return GamAdResult(data, this, AdFormat.NATIVE)
    }
}
