package p.haeg.mediation

import io.bidmachine.nativead.NativeAd
import org.json.JSONObject

class NativeAdJsonExtractor2 : AdDisplayHolder<JSONObject> {

    override fun toJson(ad: Any): JSONObject? {
        return if (ClassUtils.isClassAvailable("io.bidmachine.nativead.NativeAd")) {
            if (ad !is NativeAd) return null
            JSONObject().apply {
                put("title", ad.title)
                put("description", ad.description)
                put("action", ad.callToAction)
                put("has_video", ad.hasVideo())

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

    override val sourceType: DataEnricher
        get() = AdDisplayHolder.createEnricher(this)

    override fun extractJson(nativeAd: Any, extractor: AdMetaDataExtractor<*>?): JSONObject? {
        val extractedData = extractor?.data
        return extractedData as? JSONObject
    }
}
