/*
 * Supplies the Amazon banner handler and the ad object for a session. Under MAX mediation it
 * reflectively searches the ad view, up to depth 2, for a DTBAdResponse. Any other mediator gets
 * the ad view itself.
 */
package p.haeg.mediation

import com.amazon.device.ads.DTBAdResponse
import com.mibefen.sdk.engine.AdSdk

class AmazonAdapter(
    override val adNetworkParams: AdSessionController
) : AdFormatHandler() {

    override fun createAdHandler(): AdHandler? = AmazonBannerAdapter(adNetworkParams)

    override fun getAdObject() = when (adNetworkParams.mediatorExtraData.mediatorSdk) {
        AdSdk.MAX -> getDtbAdResponse()
        else -> adNetworkParams.adView
    }

    override fun getAdView() = null

    /**
     * The availability check comes first, so DTBAdResponse is only referenced when its class can
     * be loaded.
     */
    fun getDtbAdResponse() = if (ClassUtils.isClassAvailable("com.amazon.device.ads.DTBAdResponse")) {
        ReflectionUtils2.findObject(
            source = AdDataSource.UNCACHEABLE,
            expectedType = DTBAdResponse::class.java,
            target = adNetworkParams.adView,
            maxDepth = 2
        )
    } else {
        null
    }

}
