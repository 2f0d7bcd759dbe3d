package p.haeg

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdWaterfallInfo
import com.applovin.mediation.MaxMediatedNetworkInfo
import com.applovin.mediation.MaxNetworkResponseInfo
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding
import java.lang.reflect.Proxy
import java.util.Collections

/** What the host's in-app bidding (the in-app bidding and native tests, HaegNativeExample) hands MibeFen, and the MAX ads Prebid wins. */
object PrebidAds {
    const val MAX_ADAPTER = "com.applovin.mediation.adapters.PrebidMaxMediationAdapter"

    /** The publisher's bids: [prebid] for any ad unit or response id, [amazon] as the APS bid; records each ask. */
    class Bidding(private val prebid: Any?, private val amazon: Any? = null) : InAppBidding {
        /**
         * Synchronized, so asks made from more than one thread are all recorded.
         */
        val asked: MutableList<String> = Collections.synchronizedList(ArrayList())
        /**
         * also() returns the bid unchanged while recording the ask.
         */
        override fun getAmazonObject(adFormat: AdFormat, adUnitId: String?): Any? = amazon.also { asked.add("amazon $adFormat $adUnitId") }
        override fun getPrebidObject(adFormat: AdFormat, adUnitId: String?): Any? = prebid.also { asked.add("prebid $adFormat $adUnitId") }
    }

    /** An object of interface [type] answering [values] by method name, else a default. */
    fun <T> fake(type: Class<T>, values: Map<String, Any?>): T = type.cast(
        Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, _ ->
            if (values.containsKey(method.name)) values[method.name] else when (method.returnType) {
                // Null cannot stand for a primitive return, so each primitive gets a zero.
                java.lang.Long.TYPE -> 0L
                java.lang.Double.TYPE -> 0.0
                java.lang.Integer.TYPE -> 0
                java.lang.Boolean.TYPE -> false
                else -> null
            }
        }
    )

    /** A MAX ad won by network "Prebid", its waterfall naming the network's adapter class ([adapter], MAX's as default). */
    fun maxAd(adUnitId: String, format: MaxAdFormat, adapter: String? = MAX_ADAPTER): MaxAd {
        val network = fake(MaxMediatedNetworkInfo::class.java, mapOf("getName" to "Prebid", "getAdapterClassName" to adapter))
        val response = fake(MaxNetworkResponseInfo::class.java,
            mapOf("getMediatedNetwork" to network, "getAdLoadState" to MaxNetworkResponseInfo.AdLoadState.AD_LOADED))
        val waterfall = fake(MaxAdWaterfallInfo::class.java, mapOf("getNetworkResponses" to listOf(response)))
        return fake(MaxAd::class.java, mapOf("getAdUnitId" to adUnitId, "getFormat" to format, "getNetworkName" to "Prebid",
            "getCreativeId" to "prebid-creative", "getWaterfall" to if (adapter == null) null else waterfall))
    }
}
