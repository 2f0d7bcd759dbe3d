package p.haeg.mediation

/**
 * Verifies an Amazon (APS) MRAID banner inside a MAX banner: the Amazon bid is the ad's bid response, and the
 * MRAID handler checks its WebView.
 */
class MraidBannerHandler(adNetworkParams: AdSessionController) : AdHandler by MraidAdNetworkHandler(adNetworkParams) {
    init {
        // Without an Amazon bid neither field is touched.
        AmazonBidHelper.getBidResponse(adNetworkParams)?.let {
            adNetworkParams.hasBidResponse = true
            adNetworkParams.bidResponse = it
        }
    }
}
