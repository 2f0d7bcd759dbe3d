package p.haeg.mediation

/** Takes a LevelPlay ad's bidding data as its session's bid response. */
class BiddingAction(private val biddingData: Any?, private val adapter: AdFormatHandler) : () -> Unit {
    override fun invoke() {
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

private const val BIDDING_DEPTH = 1

/** The bidding data a LevelPlay ad object carries (its "serverData" or "adm" string), if any. */
private fun biddingDataOf(ad: Any?): String? =
    ReflectionUtils2.walk(ad, BIDDING_DEPTH) { field, value ->
        value is String && value.isNotEmpty() && (field.name == "serverData" || field.name == "adm")
    }?.value() as? String

/** Whether the LevelPlay ad object carries bidding data. */
fun ObjectResolver.hasBiddingData(ad: Any?): Boolean = biddingDataOf(ad) != null

/** The LevelPlay ad object's bidding data, as it has it now; [callback] is for data handed later. */
@Suppress("UNUSED_PARAMETER")
fun ObjectResolver.requestBiddingData(ad: Any?, callback: (Any?) -> Unit): Any? = biddingDataOf(ad)
