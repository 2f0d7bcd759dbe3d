package p.haeg.mediation

import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

/**
 * Reads a native ad of one network into JSON (its texts and URLs), for the block-list check and the reports.
 */
interface AdDisplayHolder {

    /** The ad's texts and URLs, or null when [ad] is not this network's native ad. */
    fun extractNativeAdData(ad: Any): JSONObject?

    /** The JSON a loader already extracted for the ad, if any. */
    fun extractFromExtractor(nativeAd: Any, extractor: AdMetaDataExtractor<*>?): JSONObject?

    /** Adds the ad's extracted content to the ad's report. */
    fun getExtractorType(): DataEnricher = createDataEnricher(this)

    /** The loader's data when there is, else the ad's own. */
    fun extractData(ad: Any, extractor: AdMetaDataExtractor<*>?): JSONObject? =
        extractFromExtractor(ad, extractor) ?: extractNativeAdData(ad)

    /** The ad's data in the form the block list is matched against. */
    fun extractAdData(ad: Any): AdData2? = extractNativeAdData(ad)?.let { JsonConverter.convert(it) }

    companion object {
        /**
         * A new enricher on each call, running on Dispatchers.Default.
         */
        fun createDataEnricher(holder: AdDisplayHolder): DataEnricher = object : BaseDataEnricher(Dispatchers.Default), DataEnricher {
            override fun enrich(params: AdRequest, dataEnricherCallback: DataEnricherCallback) {
                // The content comes from the ad object alone, not from a loader's JSON; a request
                // without an ad object gives null.
                enrichWith(params, dataEnricherCallback,
                    EnrichmentType.CONTENT to { params.adObject?.let { holder.extractNativeAdData(it) } }
                )
            }
        }
    }
}
