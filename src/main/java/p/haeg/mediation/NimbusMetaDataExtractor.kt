package p.haeg.mediation

import java.lang.ref.WeakReference

/**
 * Reads a Nimbus in-app bid (the InAppBidding object holding the NimbusResponse): its creative id, placement and
 * creative names, found as JSON values in the response by reflection.
 */
class NimbusMetaDataExtractor : AdDataHolder<Any>() {

    private var biddingRef: WeakReference<Any>? = null

    override fun attachAdView(adView: WeakReference<Any>) {
        biddingRef = adView
    }

    override fun getData(): Any? = biddingRef?.get()

    val searchKey: String? get() = valueOf("crid")

    val placementName: String? get() = valueOf("placement_id")

    val creativeName: String? get() = valueOf("network")

    val loadPriority: LoadType get() = if (valueOf("type") == "video") LoadType.VIDEO else LoadType.HTML

    override fun getCreativeId(): String = searchKey.orEmpty()

    private fun valueOf(key: String): String? {
        // UNCACHEABLE skips the stored path, so every read walks the bid again, six hops deep, for
        // a string containing the quoted key.
        val holder = ReflectionUtils2.findString(AdDataSource.UNCACHEABLE, biddingRef?.get(), "\"$key\"", 6)?.value() as? String
            ?: return null
        // The value may be quoted or bare and ends at a quote, comma or brace: "crid": "abc" gives
        // abc, "crid":42} gives 42.
        return Regex("\"$key\"\\s*:\\s*\"?([^\",}]+)").find(holder)?.groupValues?.get(1)
    }
}
