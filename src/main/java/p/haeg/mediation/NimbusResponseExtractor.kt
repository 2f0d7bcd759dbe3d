package p.haeg.mediation

import com.adsbynimbus.request.NimbusResponse

/** The NimbusResponse of a session's in-app bid (found in its InAppBidding object). */
object NimbusResponseExtractor {
    /**
     * A bidding object that already is the response is used as is; otherwise it is searched for,
     * six hops deep.
     */
    fun extract(adNetworkParams: AdSessionController): NimbusResponse? =
        adNetworkParams.bidding as? NimbusResponse
            ?: ReflectionUtils2.findObject(AdDataSource.UNCACHEABLE, NimbusResponse::class.java, adNetworkParams.bidding, 6)
}
