package p.haeg.mediation

import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject

/**
 * A mediator's ad won by a prebid bid: the prebid targeting [data] found in it, and how to verify it — [load]
 * makes the handler of the ad's format, [binder] binds a native one to its loader.
 */
class GamAdResult(
    val data: JSONObject,
    val binder: GamAdLoader?,
    private val adFormat: AdFormat
) {
    fun load(adNetworkParams: AdSessionController): AdHandler? {
        // The bid is recorded on the session before the handler is made, even for a format that
        // gets none.
        adNetworkParams.hasBidResponse = true
        adNetworkParams.bidResponse = data
        return when (adFormat) {
            AdFormat.BANNER -> BannerAdLoader(adNetworkParams, VastConfig(AdDataSource.GAM_BANNER_WEBVIEW))
            AdFormat.INTERSTITIAL, AdFormat.REWARDED, AdFormat.REWARDED_INTERSTITIAL -> MraidAdNetworkHandler(adNetworkParams)
            // This native handler gets only the targeting as keywords, unlike the one
            // GamAdLoader.bind builds.
            AdFormat.NATIVE -> AdLoaderWrapper(NativeAdJsonExtractor(), NativeAdParams(adKeywords = data))
            else -> null
        }
    }
}
