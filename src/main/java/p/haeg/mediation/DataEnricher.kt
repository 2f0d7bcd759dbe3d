package p.haeg.mediation

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/** Fills an ad's report (tag, html, creative id, content) before it is sent. */
interface DataEnricher {
    fun enrich(params: AdRequest, dataEnricherCallback: DataEnricherCallback)
}

fun interface DataEnricherCallback {
    fun onEnriched(adRequest: AdRequest)
}

enum class EnrichmentType { TAG, HTML, CREATIVE_ID, CONTENT }

abstract class BaseDataEnricher(private val coroutineDispatcher: CoroutineDispatcher) {

    /** Computes each value off the caller's thread and hands a copy of the request holding them to the callback. */
    fun enrichWith(
        adRequest: AdRequest,
        dataEnricherCallback: DataEnricherCallback,
        vararg enrichers: Pair<EnrichmentType, () -> Any?>
    ) {
        // Each call starts its own scope on the dispatcher, and the callback runs there, not on
        // the caller's thread.
        CoroutineScope(coroutineDispatcher).launch {
            val enriched = AdRequest(adRequest)
            val enrichedData = JSONObject()
            enrichers.forEach { (type, producer) ->
                val value = try {
                    producer()
                } catch (e: Exception) {
                    ErrorLogger.log(e)
                    null
                } ?: return@forEach
                // Keys are the lower-case type names: CREATIVE_ID gives "creative_id".
                enrichedData.put(type.name.lowercase(), value)
                when (type) {
                    // A value of the wrong type is still recorded in the enriched data, but the
                    // setter receives null.
                    EnrichmentType.TAG -> enriched.setTag(value as? String)
                    EnrichmentType.HTML -> enriched.setHtml(value as? String)
                    EnrichmentType.CREATIVE_ID -> enriched.setCreativeId(value as? String)
                    EnrichmentType.CONTENT -> enriched.setJsonData(value as? JSONObject)
                }
            }
            enriched.setEnrichedData(enrichedData)
            dataEnricherCallback.onEnriched(enriched)
        }
    }
}
