package p.haeg.mediation

import com.my.target.common.BaseAd
import org.json.JSONObject

/** Reads a myTarget native ad: the URLs it holds. */
class NativeAdLoader : AdDisplayHolder {

    override fun extractNativeAdData(ad: Any): JSONObject? {
        // The class check comes first, so BaseAd is not touched when myTarget is absent.
        if (!ClassUtils.isClassAvailable("com.my.target.common.BaseAd") || ad !is BaseAd) return null
        return JSONObject().apply {
            // Keys are url_0, url_1 and so on in the order returned; no URLs gives an empty
            // object.
            UrlUtils.getUrlsOrEmpty(ad, 1).forEachIndexed { i, url -> put("url_$i", url) }
        }
    }

    override fun extractFromExtractor(nativeAd: Any, extractor: AdMetaDataExtractor<*>?): JSONObject? =
        extractor?.getData() as? JSONObject
}
