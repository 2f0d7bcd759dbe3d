/*
 * Supplies tag, creative id and HTML values to enrichWith, each as an EnrichmentType paired with a
 * lazy producer. When non-blank markup has been set, the tag and creative id come from AdTagParser
 * parsing the tag against that markup. Otherwise they come straight from the request. The parse
 * result is cached on the first successful call, so setMarkup must happen before enrich.
 */
package p.haeg.mediation

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class HtmlCreativeEnricher(
    private val coroutineDispatcher: CoroutineDispatcher = Dispatchers.Default,
) : BaseDataEnricher(coroutineDispatcher),
    DataEnricher {

    private var markup: String? = null
    /**
     * Kept once non-null and never cleared. A later setMarkup or a different tag still returns the
     * first parse. A null parse is retried on the next call.
     */
    private var cachedData: ArityResult? = null


    fun getTagContent(tag: String?) = loadCachedData(tag)?.tag?.let {
        DebugLogger.encode(it)
    }

    fun setMarkup(markup: String?) {
        this.markup = markup
    }

    private fun hasMarkup(): Boolean {
        return !markup.isNullOrBlank()
    }

    override fun enrich(params: AdRequest, dataEnricherCallback: DataEnricherCallback) {
        enrichWith(
            params,
            dataEnricherCallback,
            Pair(EnrichmentType.TAG) {
                // Blank or null markup counts as absent, so the raw request tag is encoded instead
                // of the parsed one.
                if (hasMarkup()) {
                    getTagContent(params.tag)
                } else {
                    DebugLogger.encode(params.tag)
                }
            },
            Pair(EnrichmentType.CREATIVE_ID) {
                // Shares the cached parse with the TAG producer, so at most one successful parse
                // happens per instance.
                if (hasMarkup()) {
                    this.loadCachedData(params.tag)?.creativeID
                } else {
                    params.creativeId
                }
            },
            Pair(EnrichmentType.HTML) {
                DebugLogger.encode(params.html)
            },
        )

    }

    private fun loadCachedData(tag: String?): ArityResult? {
        if (cachedData == null) {
            cachedData = AdTagParser.parseTagInfo(tag, markup)
        }
        return cachedData
    }


}
