package p.haeg.mediation

import com.applovin.mediation.nativeAds.MaxNativeAd
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject

/** Finds a MAX native ad rendered inside a GAM banner and reads its texts. */
class MaxNativeLoader(adNetworkParams: AdSessionController) : GamAdLoader(adNetworkParams) {

    override fun load(request: GamAdRequest?): GamAdResult? {
        // Return before MaxNativeAd is touched when AppLovin's native classes are not on the
        // classpath.
        if (!ClassUtils.isClassAvailable("com.applovin.mediation.nativeAds.MaxNativeAd")) return null
        // The request's reference comes first, the session's ad view second.
        val target = request?.getReference() ?: adNetworkParams.adView ?: return null
        // The target may be the native ad itself; otherwise it is searched for, with a null depth.
        val nativeAd = target as? MaxNativeAd
            ?: ReflectionUtils2.findObject(AdDataSource.UNCACHEABLE, MaxNativeAd::class.java, target, null) ?: return null
        val data = JSONObject().apply {
            // org.json drops a key whose value is null, so missing texts are left out.
            put("title", nativeAd.title)
            put("advertiser", nativeAd.advertiser)
            put("body", nativeAd.body)
            put("callToActionText", nativeAd.callToAction)
        }
        // Reported as NATIVE even though it was found inside a banner.
        return GamAdResult(data, this, AdFormat.NATIVE)
    }
}
