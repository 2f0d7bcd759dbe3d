package p.haeg.mediation

import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding
import org.json.JSONObject

/**
 * Finds whether a GAM ad was won by a prebid bid: the prebid targeting (the "hb_" keywords) in the ad's JSON,
 * searched along the request's reflection id (the whole ad for a native one).
 */
open class GamAdLoader(protected val adNetworkParams: AdSessionController) {

    open fun load(request: GamAdRequest?): GamAdResult? {
        // The request's reference wins; without one the session's ad view is searched, and with
        // neither there is no result.
        val target = request?.getReference() ?: adNetworkParams.adView ?: return null
        val source = request?.dataSource ?: AdDataSource.UNCACHEABLE
        // The first string holding "hb_" within md hops is taken as the targeting.
        val json = ReflectionUtils2.findString(source, target, PREBID_KEY, request?.platformSdk?.adNetworksDetails?.md)
            ?.value() as? String ?: return null
        return GamAdResult(toJson(json), this, request?.adFormat ?: adNetworkParams.mediatorExtraData.adFormat)
    }

    /** The native ad's loader: reads the ad as a Google native ad, with the bid's targeting as its keywords. */
    fun bind(
        ad: Any?,
        nativeAdFormat: AdPlacementType,
        nativeAdKeywords: JSONObject?,
        inAppBidding: InAppBidding?,
        mediatorData: MediatorExtraData
    ): AdLoaderWrapper = AdLoaderWrapper(
        NativeAdJsonExtractor(),
        NativeAdParams(
            adFormat = AdFormat.NATIVE,
            parentAdSource = mediatorData,
            config = ad,
            inAppBidding = inAppBidding,
            adKeywords = nativeAdKeywords,
            nativeFormatClass = nativeAdFormat,
            mediatorData = mediatorData
        )
    )

    protected fun toJson(targeting: String): JSONObject {
        // Text before the first brace is dropped. Without a brace, start is -1, substring throws,
        // and e.g. "hb_pb=1.00" gives {"targeting":"hb_pb=1.00"}.
        val start = targeting.indexOf('{')
        return runCatching { JSONObject(targeting.substring(start)) }.getOrNull()
            ?: JSONObject().put("targeting", targeting)
    }

    companion object {
        const val PREBID_KEY = "hb_"
    }
}
