/*
 * Reads a Vungle native ad's text fields and star rating into JSON, or passes through JSON that an
 * extractor has produced.
 */
package p.haeg.mediation

import com.vungle.ads.NativeAd
import org.json.JSONObject

internal class VungleNativeAdExtractor : AdDisplayHolder {

    override fun extractNativeAdData(nativeAd: Any): JSONObject? {
        // A missing Vungle SDK gives null, unlike a wrong ad type below.
        if (!isClassAvailable("com.vungle.ads.NativeAd")) {
            return null
        }

        val contentJson = JSONObject()
        // An ad that is not a Vungle NativeAd yields an empty JSON object, not null.
        val ad = nativeAd as? NativeAd
        ad?.apply {

            contentJson.put("description", adBodyText)
            contentJson.put("title", adTitle)
            contentJson.put("action_text", adCallToActionText)
            contentJson.put("ad_start_rating", adStarRating)
            contentJson.put("sponsored_text", adSponsoredText)
        }
        return contentJson
    }

    override fun getExtractorType(): DataEnricher = AdDisplayHolder.createDataEnricher(this)

    override fun extractFromExtractor(
        nativeAd: Any,
        extractor: AdMetaDataExtractor<*>?
    ): JSONObject? {

        // Only JSON data is returned, and anything else gives null.
        val data = extractor?.getData()
        return if (data is JSONObject) {
            data
        } else {
            null
        }
    }
}
