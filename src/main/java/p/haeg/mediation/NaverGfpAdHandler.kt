/*
 * Pulls the creative id and markup out of a Naver GFP ad object by reflection when its view is
 * attached, and exposes them through the data-holder getters. The GFP config for the ad format is
 * fetched on construction and again on reload. The render type and data type keep their HTML and
 * MRAID defaults in this code.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import com.naver.gfpsdk.AdContextInfo
import org.json.JSONArray
import java.lang.ref.WeakReference

class NaverGfpAdHandler(private val adFormat: AdFormat) : AdDataHolder<Any>() {

    private var renderType: LoadType = LoadType.HTML
    private var dataType: AdDataType = AdDataType.MRAID
    private var creativeId: String = ""
    private var markup: String? = null

    private var gfpAd: GfpAdWrapper? = null

    init {
        loadGfpAd()
    }

    override fun reload() {
        loadGfpAd()
    }

    /**
     * The crid value found under the context info is stored as is. When it parses as a JSON array,
     * its first entry replaces it, so ["abc"] gives abc, while a plain abc fails to parse, is
     * logged and stays abc.
     */
    private fun loadContextInfo(ad: Any) {
        ReflectionUtils2.findObject(
            source = AdDataSource.UNCACHEABLE,
            expectedType = AdContextInfo::class.java,
            target = ad,
            maxDepth = 5
        )?.let { it as? Map<*, *> }?.get("crid")?.toString().orEmpty().let { crid ->
            creativeId = crid

            // The creative id may arrive as a JSON array; take its first entry
            runCatchingLog {
                val jsonArray = JSONArray(creativeId)
                creativeId = jsonArray.getString(0)
            }
        }
    }

    private fun parseMarkup(ad: Any) {
        val mainMarkupResult = ReflectionUtils2.findFieldByClassName(
            target = ad,
            className = "MarkupResource",
            maxDepth = 6
        )

        mainMarkupResult?.container()
            ?.let { it as? Map<*, *> }
            ?.let { it["main_markup"] }
            ?.let { markupRaw ->
                markup = ReflectionUtils2.walk(
                    target = markupRaw,
                    maxDepth = 0
                ) { field, _ -> field.name == "html" }?.value() as? String

                // The html field is preferred; the script field is read only when html is missing
                // or blank.
                if (markup.isNullOrBlank()) {
                    markup = ReflectionUtils2.walk(
                        target = markupRaw,
                        maxDepth = 0
                    ) { field, _ -> field.name == "script" }?.value() as? String
                }
            }
    }

    override fun getData(): Nothing? = null
    override fun getCreativeType(): LoadType = renderType
    override fun getDataType(): AdDataType = dataType
    override fun getCreativeId(): String = creativeId
    override fun getMarkup(): String? = markup
    override fun clear() {
        markup = null
    }

    private fun loadGfpAd() {
        gfpAd = AdConfigRegistry.getInstance().getConfig(AdSdk.GFP, adFormat) as? GfpAdWrapper
    }

    override fun attachAdView(adView: WeakReference<Any>) {
        // Runs once per creative id, and the return inside let exits attachAdView when the context
        // info class is missing. A blank crid lets the next attach search again.
        if (creativeId.isNotBlank()) return

        adView.get()?.let { ad ->
            if (!ClassUtils.isClassAvailable(className = "com.naver.gfpsdk.AdContextInfo")) return

            loadContextInfo(ad)
            parseMarkup(ad)
        }
    }
}
