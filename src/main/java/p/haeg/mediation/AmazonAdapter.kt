package p.haeg.mediation

import com.amazon.device.ads.DTBAdResponse
import com.mibefen.sdk.engine.AdSdk

class AmazonAdapter(
    override val adNetworkParams: AdSessionController
) : AdFormatHandler() {

    override fun createAdHandler() = AmazonBannerAdapter(adNetworkParams)

    override fun getAdObject() = when (adNetworkParams.mediatorExtraData.mediatorSdk) {
        AdSdk.MAX -> getDtbAdResponse()
        else -> adNetworkParams.ad
    }

    override fun getAdView() = null

    fun getDtbAdResponse() = if (ClassUtils.isClassAvailable("com.amazon.device.ads.DTBAdResponse")) {
        ReflectionUtils2.extractObject<Any, DTBAdResponse>(
            objectType = AdObjectType.UNCACHEABLE,
            clazzType = DTBAdResponse::class.java,
            callingObj = adNetworkParams.ad,
            fieldId = 2
        )
    } else {
        null
    }

}
