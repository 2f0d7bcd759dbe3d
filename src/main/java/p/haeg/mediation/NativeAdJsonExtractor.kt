/*
 * Builds JSON descriptions of native ads. A Google NativeAd is read field by field into a
 * JSONObject, and any other ad gives null. The extractor path returns the extractor's data only
 * when that data is already a JSONObject. Failures while building are logged and give null.
 */
package p.haeg.mediation

import android.net.Uri
import com.google.android.gms.ads.nativead.NativeAd
import org.json.JSONObject

class NativeAdJsonExtractor : AdDisplayHolder {

    override fun extractNativeAdData(ad: Any): JSONObject? {
        // Class availability is checked first, so the NativeAd type test runs only when that class
        // can be loaded.
        if (ClassUtils.isClassAvailable("com.google.android.gms.ads.nativead.NativeAd") && ad is NativeAd) {
            return buildNativeAdJson(ad)
        }
        return null
    }

    override fun extractFromExtractor(ad: Any, extractor: AdMetaDataExtractor<*>?): JSONObject? {
        val data = extractor?.getData()
        return data as? JSONObject
    }

    private fun buildNativeAdJson(ad: NativeAd): JSONObject? {
        return try {
            JSONObject().apply {
                val icon: Uri? = ad.icon?.uri
                put("icon", icon)
                put("advertiser", ad.advertiser)
                put("body", ad.body)
                put("callToActionText", ad.callToAction)
                put("headline", ad.headline)
                put("price", ad.price)
                put("starRating", ad.starRating)
                put("store", ad.store)
                val images = ad.images
                // Each image URI is stored under its index as the key, so two images give the keys
                // "0" and "1".
                for (i in images.indices) {
                    put("$i", images[i].uri)
                }
            }
        } catch (e: Exception) {
            ErrorLogger.logError(e)
            null
        }
    }
}
