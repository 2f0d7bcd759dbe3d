/*
 * Extracts creative data from a Vungle ad object so that it can be reported as JSON or as HTML
 * markup. attachAdView reads the creative ID and the ad payload, classifies the creative as video
 * or normal, and fills data, html and dataType through the build helpers. The getters only return
 * what it stored. Vungle classes are checked by name before the code that needs them.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import com.vungle.ads.BaseAd
import com.vungle.ads.NativeAd
import com.vungle.ads.internal.AdInternal
import com.vungle.ads.internal.model.AdPayload
import java.lang.ref.WeakReference
import org.json.JSONArray
import org.json.JSONObject

class NativeAdData(private val adFormat: AdFormat) : AdDataHolder<Any>() {

    var adPayload: AdPayload? = null
    private var data: JSONObject? = null
    private var html: String? = null
    private var adUnitId: String? = null
    private var creativeId: String = ""
    private var mediaType: LoadType = LoadType.UNKNOWN
    private var dataType: AdDataType = AdDataType.UNKNOWN

    fun isVideo(): Boolean = mediaType == LoadType.VIDEO

    override fun attachAdView(adView: WeakReference<Any>) {
        // A non-blank creative ID means extraction already ran, so later calls do nothing. clear
        // does not reset this ID.
        if (creativeId.isNotBlank()) return
        if (!ClassUtils.isClassAvailable("com.vungle.ads.BaseAd")) return
        if (adView.get() == null) return
        runCatchingLog {
            val baseAd = adView.get() as? BaseAd
            creativeId = baseAd?.creativeId ?: ""
            if (ClassUtils.isClassAvailable("com.vungle.ads.internal.AdInternal")) {
                // Finds the AdInternal object inside the ad by reflection and takes its
                // advertisement as the payload. When it is not found, adUnitId, the video URL and
                // every build helper see null.
                adPayload = ReflectionUtils2.findObject(AdDataSource.VUNGLE_INTERNAL_AD_OBJECT, AdInternal::class.java, baseAd, 1)?.advertisement
            }
            adUnitId = adPayload?.adUnit()?.id
            var videoUrl = adPayload?.adUnit()?.templateSettings?.normalReplacements?.get("ORIGINAL_VIDEO_URL") as? String
            // The video URL comes from ORIGINAL_VIDEO_URL, or from MAIN_STREAM when that is
            // missing or blank. Any URL found makes the creative VIDEO.
            if (videoUrl.isNullOrBlank()) {
                videoUrl = adPayload?.adUnit()?.templateSettings?.normalReplacements?.get("MAIN_STREAM") as? String
            }
            mediaType = if (videoUrl.isNullOrBlank()) LoadType.NORMAL else LoadType.VIDEO
            if (isVideo()) {
                buildVideoData(adPayload, videoUrl)
                dataType = AdDataType.JSON
                // A full-screen video stops here, keeping the video JSON. Other formats go on. A
                // video banner that is not a NativeAd therefore ends with dataType MRAID and html
                // built, while data still holds the video JSON.
                if (adFormat.isFullScreenFormat()) return
            }

            val isNativeAd = ClassUtils.isClassAvailable("com.vungle.ads.NativeAd") && adView.get() is NativeAd
            if (adFormat == AdFormat.NATIVE || isNativeAd) {
                dataType = AdDataType.JSON
                buildNativeData(adView.get(), adPayload)
            } else {
                dataType = AdDataType.MRAID
                buildMraidHtml(adPayload)
            }
        }
    }

    override fun getDataType() = dataType

    override fun getCreativeType() = mediaType

    override fun getCreativeId() = creativeId

    override fun getNativeAdType(): AdPlacementType? {
        return when (adFormat) {
            AdFormat.NATIVE -> AdPlacementType.NATIVE_AD
            AdFormat.INTERSTITIAL -> AdPlacementType.INTERSTITIAL_AD_JSON
            AdFormat.REWARDED -> AdPlacementType.REWARDED_AD_JSON
            // A banner counts as a native placement only when extraction produced JSON, for
            // example for a NativeAd shown as a banner. Otherwise it has no placement type.
            AdFormat.BANNER -> if (dataType == AdDataType.JSON) AdPlacementType.NATIVE_AD else null
            else -> null
        }
    }

    fun getAdUnitId() = adUnitId

    override fun getMarkup(): String? = html

    /**
     * Drops the built output but keeps creativeId, mediaType and dataType. If creativeId was set,
     * a later attachAdView returns at once, and getData and getMarkup stay null.
     */
    override fun clear() {
        html = null
        data = null
        adPayload = null
    }

    override fun getData(): JSONObject? = data

    override fun onDetach() {
        // nothing to do
    }

    private fun buildVideoData(adPayload: AdPayload?, videoUrl: String?) {
        // The landing page falls back from CTA_BUTTON_URL to the deeplink URL, and then to
        // AppStoreIdResolver's result for APP_STORE_ID. The icon is APP_ICON, or EC_IMAGE when
        // APP_ICON has no URL.
        adPayload?.adUnit()?.let { adUnit ->
            var landingPage = adUnit.templateSettings?.normalReplacements?.get("CTA_BUTTON_URL") as? String
            if (landingPage.isNullOrBlank()) {
                landingPage = adUnit.deeplinkUrl
            }
            if (landingPage.isNullOrBlank()) {
                val appStoreId = adUnit.templateSettings?.normalReplacements?.get("APP_STORE_ID") as? String
                landingPage = AppStoreIdResolver.resolve(appStoreId)
            }
            val icon = adUnit.templateSettings?.cacheableReplacements?.get("APP_ICON") as? AdPayload.CacheableReplacement
            val ec = adUnit.templateSettings?.cacheableReplacements?.get("EC_IMAGE") as? AdPayload.CacheableReplacement
            val iconUrl = icon?.url ?: ec?.url
            // Tracking URLs from all tpat events are flattened into one array, without event
            // names.
            val trackers = JSONArray().apply {
                adUnit.tpat?.values?.flatten()?.forEach {
                    put(it)
                }
            }
            // org.json drops a key whose value is null, so missing fields are left out of the
            // object rather than stored as null.
            data = JSONObject().apply {
                put("landingPage", landingPage)
                put("videoUrl", videoUrl)
                put("iconUrl", iconUrl)
                put("description", adUnit.templateSettings?.normalReplacements?.get("APP_LONG_DESCRIPTION") as? String)
                put("trackers", trackers)
            }
        }
    }

    private fun buildMraidHtml(adPayload: AdPayload?) {
        // When EC_HTML_COMPRESS is the string "true", the markup is decompressed from EC_HTML. A
        // missing flag does not match. Otherwise ADM_HTML is used only if it is non-blank, and
        // html keeps its old value when neither case applies.
        adPayload?.let { adPayload ->
            if ((adPayload.getMRAIDArgsInMap()["EC_HTML_COMPRESS"] as? String).equals("true")) {
                html = ClassUtils.decompressHtml(adPayload.getMRAIDArgsInMap()["EC_HTML"] as? String)
            } else {
                (adPayload.getMRAIDArgsInMap()["ADM_HTML"] as? String)?.takeIf { it.isNotBlank() }?.let {
                    html = ClassUtils.prepareHtml(it)
                }
            }
        }
    }

    private fun buildNativeData(ad: Any?, adPayload: AdPayload?) {
        var landingPage: String? = null
        val adUnit = adPayload?.adUnit()
        val icon = adUnit?.templateSettings?.cacheableReplacements?.get("APP_ICON") as? AdPayload.CacheableReplacement
        // Data is built only for a Vungle NativeAd. For any other object, data is left as it was,
        // so a NATIVE-format ad that is not a NativeAd keeps dataType JSON with no new data.
        if (ad is NativeAd) {
            landingPage = adUnit?.templateSettings?.normalReplacements?.get("CTA_BUTTON_URL") as? String
            if (landingPage.isNullOrBlank()) {
                landingPage = adUnit?.deeplinkUrl
            }
            data = JSONObject().apply {
                put("landingPage", landingPage)
                put("description", ad.getAdBodyText())
                put("title", ad.getAdTitle())
                icon?.url?.let {
                    put("image_link", it)
                }
            }
        }
    }
}
