/*
 * Turns a Bigo native ad into JSON for the data enricher, or passes through JSON that an extractor
 * has already produced.
 */
package p.haeg.mediation

import org.json.JSONObject
import sg.bigo.ads.api.NativeAd

internal class BigoNativeAdExtractor: AdDisplayHolder {

    override fun extractNativeAdData(ad: Any): JSONObject? {
        // Null when the Bigo SDK class is absent or when the ad is of another type.
        return if (isClassAvailable("sg.bigo.ads.api.NativeAd")) {

            (ad as? NativeAd)?.let { nativeAd ->
                JSONObject().apply {
                    put("title", nativeAd.title)
                    put("description", nativeAd.description)
                    put("action", nativeAd.callToAction)
                    // The type key is written only when a creative type exists, and it stores that
                    // type's enum name.
                    nativeAd.creativeType?.name?.let { put("type", it) }
                    put("advertiser", nativeAd.advertiser)
                    put("warning", nativeAd.warning)
                    put("hasIcon", nativeAd.hasIcon())
                    // The video flag is added only when a controller exists, so a missing key
                    // means there is no controller.
                    if (nativeAd.videoController != null)
                        put("has_video_controller", true)
                }
            }
        } else
            null
    }

    override fun getExtractorType(): DataEnricher = AdDisplayHolder.createDataEnricher(this)

    override fun extractFromExtractor(
        nativeAd: Any,
        extractor: AdMetaDataExtractor<*>?
    ): JSONObject? {
        val data = extractor?.getData()

        // Non-JSON extractor data, or no extractor at all, gives null.
        return if (data is JSONObject) {
            data
        } else {
            null
        }
    }
}
