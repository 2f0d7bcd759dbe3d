/*
 * Extracts metadata from a Bigo native ad: creative id, creative type, title and description, plus
 * a video link, image URL or landing URL found by reflection inside the ad object. attachAdView
 * drives the flow, and populateData either parses a raw VAST string or searches the object graph.
 * Search settings come from the BigoNativeAdConfig loaded at construction and again on reload,
 * with fixed fallbacks when it is null.
 */
package p.haeg.mediation

import android.util.Xml
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import sg.bigo.ads.api.NativeAd
import java.io.StringReader
import java.lang.ref.WeakReference

class BigoNativeAdAdapter : AdContentBase<Any>() {
    private var creativeId: String? = null
    private var creativeType: LoadType = LoadType.UNKNOWN
    private var dataType: AdDataType = AdDataType.UNKNOWN
    private var adData: JSONObject? = null
    private var adViewRef: WeakReference<Any>? = null
    private var config: BigoNativeAdConfig? = null

    init {
        loadConfig()
    }

    override fun attachAdView(adView: WeakReference<Any>) {
        adViewRef = adView
        // If the reference is already cleared or holds something other than a NativeAd, all
        // extracted state stays as it was.
        val bigoAd = adView.get() as? NativeAd ?: return
        updateCreativeType(bigoAd)
        creativeId = bigoAd.creativeId
        // adData must exist before populateData runs, because that method writes into it only when
        // it is non-null.
        adData = JSONObject().apply {
            put("title", bigoAd.title)
            put("description", bigoAd.description)
        }
        populateData(bigoAd)
    }

    fun findImageUrl(bigoAd: NativeAd): String? {
        val mediaGroups = ReflectionUtils2.getObjectsOrEmpty(
            Array<Any>::class.java,
            bigoAd,
            config?.imageDetails?.md ?: 2
        )

        // the media group is a non-string array whose items have the configured field count
        val validMediaGroup = mediaGroups.firstOrNull { group ->
            group.isNotEmpty() && !group.isArrayOf<String>() &&
                    config?.imageDetails?.let { details ->
                        group[0].javaClass.declaredFields.size == details.ml
                    } == true
        }

        // With no image details configured, no group matches and the result is null. Otherwise the
        // first URL found in the group's first item is used.
        val firstMediaItem = validMediaGroup?.firstOrNull() ?: return null
        return UrlUtils.getUrlsOrEmpty(firstMediaItem, 0).firstOrNull()
    }

    fun updateCreativeType(bigoAd: NativeAd) {
        // If reading the creative type throws, the error is logged and creativeType keeps its
        // previous value, which is UNKNOWN on a fresh instance.
        try {
            creativeType = if (bigoAd.creativeType == NativeAd.CreativeType.VIDEO) {
                LoadType.VIDEO
            } else {
                LoadType.NORMAL
            }
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    override fun reload() {
        loadConfig()
    }

    override fun getCreativeType(): LoadType = creativeType
    override fun getCreativeId(): String = creativeId ?: ""
    override fun getNativeAdType(): AdPlacementType = when (dataType) {
        AdDataType.VAST -> AdPlacementType.NATIVE_VAST
        else -> AdPlacementType.NATIVE_AD
    }

    override fun clear() {
        // Only the ad reference and the data object are dropped; creativeId, creativeType and
        // dataType keep their last values.
        adViewRef?.clear()
        adViewRef = null
        adData = null
    }

    override fun getData(): JSONObject? = adData

    fun loadConfig() {
        // The registry result is cast directly. A null entry gives a null config, and a config of
        // a different type throws.
        config =
            AdConfigRegistry.getInstance().getConfig(AdSdk.BIGO_ADS, AdFormat.NATIVE) as BigoNativeAdConfig?
    }


    fun findObject(md: Int?, obj: Any?): Any? =
        ReflectionUtils2.findResult(AdDataSource.UNCACHEABLE, LinkedHashMap::class.java, obj, md)?.container()

    fun populateData(bigoAd: NativeAd) {
        adData?.apply {
            val mediaObj =
                MapFieldHelper.findByKey(bigoAd, config?.rawDataDetails?.key, config?.rawDataDetails?.md)
            val raw = mediaObj?.value() as? String
            // A blank or missing raw string selects JSON mode, which searches the object graph.
            // Any other text is treated as VAST XML.
            dataType = if (raw.isNullOrBlank()) AdDataType.JSON else AdDataType.VAST
            when (dataType) {
                AdDataType.VAST -> {
                    val millis = System.currentTimeMillis()
                    val parser = Xml.newPullParser().apply {
                        setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                        setInput(StringReader(raw))
                    }
                    var src: String? = null
                    var click: String? = null
                    var event = parser.eventType
                    while (event != XmlPullParser.END_DOCUMENT) {
                        if (event == XmlPullParser.START_TAG) {
                            // At a MediaFile or ClickThrough start tag, the parser steps to the
                            // following token and keeps its trimmed text. So with two MediaFile
                            // tags, the second URL wins.
                            when (parser.name) {
                                "MediaFile" -> {
                                    parser.next()
                                    src = parser.text?.trim()
                                }

                                "ClickThrough" -> {
                                    parser.next()
                                    click = parser.text?.trim()
                                }
                            }
                        }
                        event = parser.next()
                    }
                    // An org.json put with a null value removes the key, so a missing tag leaves
                    // no video_link or landing_url entry.
                    put("video_link", src)
                    put("landing_url", click)
                    println("Bigo time took: ${(System.currentTimeMillis() - millis)}ms")
                }

                AdDataType.JSON -> {
                    findImageUrl(bigoAd)?.let { put("image_url", it) }
                    findLandingUrl(bigoAd)?.let { put("landing_url", it) }
                }

                else -> {}
            }
        }
    }

    fun findLandingUrl(bigoAd: NativeAd): String? =
        findUrlForKey(bigoAd.description, bigoAd, config)
            ?: findUrlForKey(bigoAd.callToAction, bigoAd, config)
            ?: findLandingPageUrl(bigoAd, config)

    fun extractUrl(parentObj: Any?): String? =
        parentObj?.let { UrlUtils.getUrlsOrEmpty(it, 0).firstOrNull() }

    fun findLandingPageUrl(
        bigoAd: NativeAd,
        config: BigoNativeAdConfig?
    ): String? = extractUrl(
        MapFieldHelper.findByType(
            AdDataSource.BIGO_NATIVE_LANDING_PAGE_OBJ,
            bigoAd,
            bigoAd.description,
            config?.landingPageObject?.md ?: 1
        )?.container()
    )

    fun findUrlForKey(
        key: String,
        bigoAd: NativeAd,
        config: BigoNativeAdConfig?
    ): String? {
        val details = when (key) {
            // Matching is by string value, so when the call to action equals the description, the
            // call-to-action details are chosen. A key with no specific details falls back to the
            // alternative details, then to empty defaults.
            bigoAd.callToAction -> config?.callToActionLandingPage
            bigoAd.description -> config?.descriptionLandingPage
            bigoAd.title -> null
            else -> null
        } ?: config?.alternativeLandingPage ?: RefGenericConfigAdNetworksDetails()

        val obj =
            MapFieldHelper.findByKey(bigoAd, key, details.md)?.container() ?: return null
        // If nothing is found with the chosen details, the search is repeated with the alternative
        // jsonMD, or 4 when that is unset, before the first URL is extracted.
        return extractUrl(findObject(details.jsonMD, obj) ?: findObject(
            md = config?.alternativeLandingPage?.jsonMD ?: 4,
            obj = obj
        ))
    }
}
