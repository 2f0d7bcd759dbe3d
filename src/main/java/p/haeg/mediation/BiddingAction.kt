package p.haeg.mediation

/** Takes a LevelPlay ad's bidding data as its session's bid response. */
class BiddingAction(private val biddingData: Any?, private val adapter: AdFormatHandler) : () -> Unit {
    override fun invoke() {
        // Null data leaves the session as it was, keeping any earlier bid response.
        biddingData ?: return
        adapter.adNetworkParams.bidResponse = biddingData
        adapter.adNetworkParams.hasBidResponse = true
    }
}

/** Hears the bidding data LevelPlay hands later, and takes it as the ad's bid response. */
class BidResultCallback(private val adapter: AdFormatHandler) : (Any?) -> Unit {
    override fun invoke(biddingData: Any?) {
        runCatchingLog(BiddingAction(biddingData, adapter))
    }
}
