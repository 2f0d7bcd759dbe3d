package p.haeg.mediation

import org.json.JSONObject

/** The extractor of an ad no loader reads: extracts nothing. */
class NoOpAdLoader : AdDisplayHolder {
    /**
     * Null for every ad, so callers get no native data from it.
     */
    override fun extractNativeAdData(ad: Any): JSONObject? = null

    override fun extractFromExtractor(nativeAd: Any, extractor: AdMetaDataExtractor<*>?): JSONObject? = null
}
