/*
 * Takes a String ad payload, pulls a JSON object out of it, and fills the markup, VAST, data,
 * creative id and creative type fields that the AdContentBase getters return. attachAdView drives
 * the flow: extractAdMarkup and parseJsonFromAdView produce the root JSON. A payload with no
 * "contentType" under "media" goes to parseBidJson. Otherwise parseMarkupType picks the markup and
 * data types, and the content goes either to markupParser or through dispatchByType to the VAST,
 * JSON or MRAID parser. A non-empty creativeId stops later payloads until clear runs, and reload
 * re-reads the Unity interstitial config.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import org.json.JSONArray
import org.json.JSONObject

internal class AdContent(private val adFormat: AdFormat) : AdContentBase<Any>() {


    /**
     * Handles the markup types it reports as supported; for those, attachAdView passes it the
     * whole root JSON, and getAdInfo reads its result.
     */
    private val markupParser = MarkupParser()
    private var adId: String? = null
    private var adMarkup: String? = null
    private var vastMarkup: String? = null
    /**
     * A non-empty value makes attachAdView return early, so a new payload is ignored until clear
     * resets it.
     */
    private var creativeId: String? = null
    private var data: JSONObject? = null
    private var config: UnityInterstitialConfig? = null
    /**
     * Set by parseBidJson from the video URL or by updateCreativeType from adType; clear does not
     * reset it.
     */
    private var creativeType: LoadType = LoadType.UNKNOWN
    private var dataType: AdDataType = AdDataType.UNKNOWN
    /**
     * parseVastContent reads markupType, so parseMarkupType has to run before dispatchByType.
     */
    private var markupType: AdMarkupType = AdMarkupType.UNKNOWN

    init {
        loadConfig()
    }

    /**
     * Parse ad content as JSON and enrich with app store data.
     *
     * @param jsonContent ad content to be parsed as JSON.
     */
    private fun parseJsonAd(jsonContent: String) {
        // This is null on invalid JSON; the null-checked put below is then skipped and data stays
        // null.
        data = parseJsonOrNull(jsonContent)
        val gpUrl = AppStoreIdResolver.getGooglePlayStoreUrl(data?.optString("appStoreId"))
        data?.put("landing_page", gpUrl)
    }

    /**
     * Decode VAST content if needed and store resulting markup.
     *
     * @param vastContent VAST content as received from ad.
     */
    private fun parseVastContent(vastContent: String) {
        // For VAST_ENCODED the content is Base64-decoded first, URL-decoded if that throws, and
        // kept raw if both throw; plain VAST skips this step.
        val decodedVast = if (markupType == AdMarkupType.VAST_ENCODED) {
            runCatchingLog {
                String(android.util.Base64.decode(vastContent, android.util.Base64.DEFAULT))
            } ?: runCatchingLog {
                URLDecoder.decode(vastContent, StandardCharsets.UTF_8.name())
            } ?: vastContent
        } else {
            vastContent
        }
        // This runs in both branches, so percent-escaped VAST is decoded once more, while text
        // without '%' or '+' passes through unchanged.
        vastMarkup = decodedVast.decodeUrlIfNeeded()
    }

    /**
     * Parse ad content for html markup from string or json
     *
     * @param adContent ad markup and html, can be string or json
     */
    private fun parseAdMarkup(adContent: String) {
        adMarkup = findTagAndDecode(adContent)
    }

    /**
     * Find tag for html markup in any form, like "ad_html" or "markup"
     */
    private fun findTagAndDecode(content: String): String? {
        // Content that is not JSON is taken as the markup itself.
        val jo = parseJsonOrNull(content) ?: return content
        return runCatchingLog {
            val tags = arrayOf("ad_html", "markup")
            // "ad_html" is tried before "markup", each searched recursively. The first non-blank
            // value wins: it is URL-decoded when that gives non-blank text, otherwise kept raw.
            // The result is null when neither key holds a non-blank string.
            tags.firstNotNullOfOrNull { key ->
                jo.findJsonValue<String>(key)?.takeIf { it.isNotBlank() }?.let { value ->
                    val decoded = runCatchingLog {
                        URLDecoder.decode(value, "UTF-8")?.takeIf { it.isNotBlank() }?.also {
                            adId = it
                        }
                    }
                    decoded ?: value
                }
            }
        }
    }

    fun getAdInfo() = markupParser.getAdInfo()

    override fun getMarkup(): String? = adMarkup

    override fun getVastMarkup(): String? = vastMarkup

    /**
     * Leaves adId, creativeType, dataType and markupType as they are; clearing creativeId is what
     * lets attachAdView read a new payload.
     */
    override fun clear() {
        markupParser.clear()
        creativeId = null
        data = null
        vastMarkup = null
        adMarkup = null
        config = null
    }

    override fun getData(): JSONObject? = data

    fun getAdId(): String? = adId

    /**
     * Load config for interstitial Unity ad.
     *
     * @see AdConfigRegistry
     */
    private fun loadConfig() {
        // The cast uses as, so a config of another type throws ClassCastException, at construction
        // through init and on reload.
        config = AdConfigRegistry.getInstance().getConfig(
            AdSdk.UNITY, AdFormat.INTERSTITIAL
        ) as UnityInterstitialConfig
    }

    override fun reload() {
        loadConfig()
    }

    /**
     * Load ad data into internal fields based on ad object contents.
     *
     * @see parseBidJson
     * @see dispatchByType
     *
     * @param adView view that can contain ad payload (json/vast/mraid/html).
     */
    override fun attachAdView(adView: WeakReference<Any>) {
        creativeId?.let { if (it.isNotEmpty()) return }
        // Only String payloads are handled; anything else, including a collected reference, is
        // ignored.
        if (adView.get() !is String) return
        try {
            // Any exception from here on, such as text with no braces, is logged, and fields set
            // before it keep their values.
            val rootJson: JSONObject = parseJsonFromAdView(adView)
            val media = rootJson.optJSONObject("media")
            // This is the first object under "media" that holds "contentType", searched
            // depth-first; without one the payload is read as a bid response.
            val adObj = media?.findJsonObjectContaining("contentType")

            if (adObj == null) {
                parseBidJson(rootJson)
                return
            }

            val childKeys = adObj.keys()
            // Fields may sit on adObj, on its first child object, or inside its "content" string
            // parsed as JSON, so each lookup checks all three.
            val candidates: List<JSONObject?> = listOf(
                adObj,
                if (childKeys.hasNext()) adObj.optJSONObject(childKeys.next()) else null,
                parseJsonOrNull(adObj.optString("content")),
            )

            creativeId = firstNonBlankString(candidates, "creativeId")
            val rawContentType = firstNonBlankString(candidates, "contentType")
            // This must come before the supports check and dispatchByType, which read the
            // markupType and dataType it sets.
            parseMarkupType(rawContentType)
            val content = firstNonBlankString(candidates, "content")

            // Supported types go to markupParser and skip dispatch, so dataType and creativeType
            // keep their earlier values.
            if (markupParser.supports(markupType)) {
                markupParser.parse(rootJson, content) { findTagAndDecode(it) }
                return
            }

            val adType = firstNonBlankString(candidates, "adType").orEmpty()
            updateCreativeType(adType)
            dispatchByType(content.orEmpty())
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    private fun parseJsonFromAdView(adView: WeakReference<Any>): JSONObject {
        val adMarkup = extractAdMarkup(adView)
        // Text that does not start with '{' is cut to the span from the first '{' to the last '}',
        // e.g. cb({"a":1}); becomes {"a":1}. With no brace, substring gets -1 and throws, and
        // attachAdView logs the exception.
        val normalized = if (adMarkup.startsWith("{")) {
            adMarkup
        } else {
            val start = adMarkup.indexOf("{")
            val end = adMarkup.lastIndexOf("}")
            adMarkup.substring(start, end + 1)
        }
        return JSONObject(normalized)
    }

    private fun extractAdMarkup(adView: WeakReference<Any>): String {
        // First choice is the "adMarkup" value found anywhere in the payload JSON, URL-decoded.
        val fromJson = runCatchingLog {
            val json = (adView.get() as? String)?.let { JSONObject(it) }
            val encoded = json?.findJsonValue<String>("adMarkup")
            encoded?.let { URLDecoder.decode(it, StandardCharsets.UTF_8.name()) }
        }
        if (fromJson != null) {
            return fromJson
        }

        // Otherwise the payload is Base64-decoded; if that throws, the raw string is used.
        return runCatchingLog {
            String(android.util.Base64.decode(adView.get() as String?, android.util.Base64.DEFAULT))
        } ?: (adView.get() as? String).orEmpty()
    }

    private fun parseBidJson(rawJson: JSONObject) {
        // Set before the early returns, so even a response without bids is marked as JSON.
        dataType = AdDataType.JSON
        markupType = AdMarkupType.JSON

        // Only the first element of the first "bid" array found is used; with no array, creativeId
        // and data stay unchanged.
        val bid = rawJson.findJsonValue<JSONArray>("bid")?.optJSONObject(0) ?: return
        // optString gives "" when the key is missing, and an empty creativeId does not trigger the
        // early return in attachAdView.
        creativeId = bid.optString("creativeId")
        val ext = bid.findJsonValue<JSONObject>("ext") ?: return
        val landingPage = ext.findJsonValue<JSONObject>("clickTags")
            ?.findJsonValue<String>("clickURL")
        val videoUrl = ext.findJsonValue<JSONObject>("videoData")
            ?.findJsonValue<JSONObject>("videoSource")
            ?.findJsonValue<String>("videoformat_mp4")
        creativeType = if (videoUrl.isNullOrBlank()) LoadType.NORMAL else LoadType.VIDEO

        val appData = ext.findJsonValue<JSONObject>("appData")
        // org.json drops a key whose put value is null. With appData missing, gameIcon is absent;
        // with appData present but lacking appIcon, gameIcon is "".
        data = JSONObject().apply {
            put("landing_page", landingPage)
            put("video_url", videoUrl)
            put("gameIcon", appData?.optString("appIcon"))
            put("gameName", appData?.optString("title"))
            put("description", appData?.optString("description"))
        }
    }

    private fun parseMarkupType(markupTypeString: String?) {
        runCatchingLog {
            // This is an exact, case-sensitive match on each entry's path; null or unmatched text
            // gives UNKNOWN.
            markupType = AdMarkupType.entries.find { it.path == markupTypeString }
                ?: AdMarkupType.UNKNOWN
            if (!markupParser.supports(markupType)) {
                dataType = when (markupType) {
                    AdMarkupType.JSON -> AdDataType.JSON
                    AdMarkupType.VAST_ENCODED, AdMarkupType.VAST -> AdDataType.VAST
                    AdMarkupType.MRAID_HTML_ENCODED,
                    AdMarkupType.MRAID_HTML,
                    AdMarkupType.MRAID_HTML_URL,
                    AdMarkupType.MRAID_BANNER_HTML,
                    AdMarkupType.MRAID_HTML_VIDEO -> AdDataType.MRAID

                    else -> AdDataType.UNKNOWN
                }
            }
        }
    }

    private fun updateCreativeType(video: String) {
        runCatchingLog {
            // Exact match: "VIDEO" gives VIDEO, "MRAID" gives HTML, and anything else, including
            // "" from a missing adType, gives NORMAL.
            creativeType = when (video) {
                "VIDEO" -> LoadType.VIDEO
                "MRAID" -> LoadType.HTML
                else -> LoadType.NORMAL
            }
        }
    }

    private fun dispatchByType(content: String) = runCatchingLog {
        // For UNKNOWN, all fields stay unchanged.
        when (dataType) {
            AdDataType.VAST -> parseVastContent(content)
            AdDataType.JSON -> parseJsonAd(content)
            AdDataType.MRAID -> parseAdMarkup(content)
            else -> Unit
        }
    }

    /**
     * Return markup string.
     *
     * @param adView unused.
     * @return current markup string or null when no markup is available.
     * @see getMarkup
     */
    fun getMarkupData(adView: Any?): String? {
        return getMarkup()
    }

    override fun getCreativeId(): String {
        return creativeId ?: ""
    }

    override fun getDataType(): AdDataType {
        return dataType
    }

    override fun getNativeAdType(): AdPlacementType? {
        // Only the interstitial and rewarded formats map to a placement type; every other format
        // gives null.
        return when (adFormat) {
            AdFormat.INTERSTITIAL -> AdPlacementType.INTERSTITIAL_AD_JSON
            AdFormat.REWARDED -> AdPlacementType.REWARDED_AD_JSON
            AdFormat.BANNER -> null
            AdFormat.NATIVE -> null
            AdFormat.SPLASH_SCREEN -> null
            AdFormat.REWARDED_INTERSTITIAL -> null
        }
    }

    override fun getCreativeType(): LoadType = creativeType
}
