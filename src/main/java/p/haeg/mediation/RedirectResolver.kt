/*
 * Resolves redirect data in ad tags and HTML. enrich passes enrichWith one task per content type,
 * and each task runs resolveTag on the request's tag or HTML. When replaceFilePrefix is set, each
 * task logs its input first. resolveTag keeps the original text when ResolveTagAction yields null.
 * getRedirectUrl reads the response stored by setAdResponse.
 */
package p.haeg.mediation

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.json.JSONArray
import org.json.JSONObject

class RedirectResolver(
    private val replaceFilePrefix : Boolean = true,
    coroutineDispatcher : CoroutineDispatcher = Dispatchers.Default
) : BaseDataEnricher(coroutineDispatcher), DataEnricher {

    private var adResponse: JSONObject? = null
    val redirectKey = "redirectUrl"
    var resolvedUrl = ""

    fun setAdResponse(adResponse: JSONObject?) {
        this.adResponse = adResponse
    }

    fun isReplaceFilePrefix(): Boolean = replaceFilePrefix

    override fun enrich(params : AdRequest , dataEnricherCallback: DataEnricherCallback) {
        enrichWith(
            params ,
            dataEnricherCallback ,
            EnrichmentType.TAG to
                    {
                        if(isReplaceFilePrefix()) DebugLogger.log(params.getTag())
                        resolveTag(params.getTag())
                    } ,
            EnrichmentType.HTML to
                    {
                        if(isReplaceFilePrefix()) DebugLogger.log(params.getHtml())
                        resolveTag(params.getHtml())
                    }
        )
    }

    fun extractRedirectUrl( tag : String ): String {
        // Example: "redirectUrl" : "abc" yields abc. The lazy group stops at the next quote, and
        // no match yields an empty string.
        val pattern = "\"$redirectKey\"\\s*:\\s*\"(.*?)\""
        return Regex(pattern).find(tag)?.let {
            it.groupValues[1]
        } ?: ""
    }

    fun resolveTag( tag : String ): String = runCatchingLog(ResolveTagAction(tag , this)) ?: tag

    fun getRedirectUrl(): String {
        // Only the first ads entry is used. A missing response or ads array gives an empty string.
        val ad = adResponse?.let { getValueOrNull<JSONArray>(it, "ads") }?.getJSONObject(0) ?: return ""
        var redirectUrl = getValueOrNull<String>(ad, redirectKey)
        // Fall back to the click URL when no redirect URL is present
        if (redirectUrl.isNullOrBlank()) {
            // A blank redirect also triggers this fallback.
            redirectUrl = getValueOrNull<String>(ad, "click_url")
        }
        return redirectUrl ?: ""
    }

}
