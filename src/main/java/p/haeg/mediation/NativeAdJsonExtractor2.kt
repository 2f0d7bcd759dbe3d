/*
 * Converts a BidMachine NativeAd into a JSONObject holding its title, description, call to action,
 * video flag and remote icon and image URLs. The class check runs first, so NativeAd is touched
 * only when that SDK is present. Any other object yields null.
 */
package p.haeg.mediation

import io.bidmachine.nativead.NativeAd
import org.json.JSONObject

class NativeAdJsonExtractor2 : AdDisplayHolder {

    override fun extractNativeAdData(ad: Any): JSONObject? {
        return if (ClassUtils.isClassAvailable("io.bidmachine.nativead.NativeAd")) {
            if (ad !is NativeAd) return null
            JSONObject().apply {
                put("title", ad.title)
                put("description", ad.description)
                put("action", ad.callToAction)
                put("has_video", ad.hasVideo())

                // The "icon" and "image" keys appear only when a remote URL exists, so readers
                // must treat them as optional.
                ad.icon?.remoteUrl?.let { iconUrl ->
                    put("icon", iconUrl)
                }
                ad.mainImage?.remoteUrl?.let { mainImageUrl ->
                    put("image", mainImageUrl)
                }
            }
        } else {
            null
        }
    }

    override fun getExtractorType(): DataEnricher
        = AdDisplayHolder.createDataEnricher(this)

    /**
     * Ignores nativeAd and returns the extractor's data only when it is a JSONObject.
     */
    override fun extractFromExtractor(nativeAd: Any, extractor: AdMetaDataExtractor<*>?): JSONObject? {
        val extractedData = extractor?.getData()
        return extractedData as? JSONObject
    }
}
