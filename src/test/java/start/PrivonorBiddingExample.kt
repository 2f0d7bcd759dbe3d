package start

import android.app.Activity
import io.privonor.PrivonorBidding
import io.privonor.PrivonorTestServer
import io.privonor.server.PrivonorSsp

/**
 * The mediation side's part for the DSP face of io.privonor.wave (nothing in the tree calls it), against PrivonorServer:
 * a bid token, traded for ad tokens, and an interstitial and a rewarded loaded and shown from them.
 */
object PrivonorBiddingExample {
    fun run(activity: Activity) {
        println("-- io.privonor.wave DSP face: bid token, ads loaded and shown from an ad token (against PrivonorServer)")
        val server = PrivonorTestServer.start()
        val bidToken = PrivonorBidding.bidToken()
        // Only the first 32 characters of the token are printed.
        println("  PrivonorAds.getBidToken: ${bidToken.length} characters, ${bidToken.take(32)}...")
        // The token is decoded to show the RequestAdRequest it carries.
        val request = PrivonorSsp.decodeBidToken(bidToken)
        val device = request.bid_request?.device
        println("  decoded RequestAdRequest: request_id=${request.request_id} ad_unit_id='${request.ad_unit_id}'")
        println("    app=${request.bid_request?.app} user=${request.bid_request?.user} sdk=${request.sdk} session=${request.session}")
        println("    device: ${device?.make} ${device?.model}, ${device?.os} ${device?.osv}, ${device?.w}x${device?.h}, ${device?.connectiontype}")
        println("    consent=${request.consent} wrapper=${request.wrapper}")
        for ((placement, rewarded) in listOf("interstitial" to false, "rewarded" to true)) {
            val adToken = PrivonorBidding.adToken(bidToken, placement)
            println("  ad token for placement '$placement' (POST /mediation/bid): $adToken")
            val events = PrivonorBidding.load(adToken, placement, rewarded)
            val ad = events.ad
            println("  ${if (rewarded) "loadRewardedAdFromToken" else "loadInterstitialAdFromToken"}: ${events.heard}, " +
                "${ad?.javaClass?.simpleName} id=${ad?.id} isAvailable=${ad?.isAvailable}")
            // When no ad loaded there is nothing to show, so the next placement is tried.
            if (ad == null) continue
            PrivonorBidding.show(events)
            println("  show(): listener events ${events.heard}; isAvailable=${ad.isAvailable}")
        }
        // A token for the rewarded placement is loaded as an interstitial, and only the listener
        // events are printed.
        val adToken = PrivonorBidding.adToken(bidToken, "rewarded")
        println("  the 'rewarded' ad token loaded as an interstitial: ${PrivonorBidding.load(adToken, "rewarded", false).heard}")
        // Lists the message of every GetAdm request the server has received.
        println("  GetAdm calls the stand-in got: ${server.received("SSPService/GetAdm").map { it.message }}")
    }
}
