package p.haeg.mediation

import android.webkit.WebView
import com.adsbynimbus.request.NimbusResponse
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding

internal class NimbusBannerAdapter(
    adNetworkParams: AdNetworkParams,
) : AdVerificationAdapter(
    adNetworkParams,
    AdContainer(
        AdNetworkRequestParams(
            eventBus = adNetworkParams.eventBus,
            scope = adNetworkParams.coroutineScope,
            adSdk = AdSdk.NIMBUS,
            classesToProxy = emptyList(),
            adFormat = AdFormat.BANNER,
            parentAdSource = adNetworkParams.mediatorExtraData.mediatorSdk,
            adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
            metrics = AdMetrics(),
        )
    ),
    false
) {

    init {
        initialize(
            adUnitId = adNetworkParams.adObject,
            adListener = adNetworkParams.mediatorExtraData,
            adNetwork = null,
        )
        adReporter.setSdkInfo(
            adUnit = adNetworkParams.metaDataExtractor?.getSdkInfo(),
        )
    }

    override fun getVerificationStatus(): VerificationStatus = VerificationStatus.DO_NOT_WAIT

    override fun onAdLoaded(adNetworkView: Any?) {
        val nimbusInAppBidding: InAppBidding = adNetworkParams.inAppBidding ?: return
        super.onAdLoaded(nimbusInAppBidding)

        val nimbusResponse: NimbusResponse = NimbusResponseExtractor.extract(adNetworkParams)

        ReflectionUtils2.findInObject(
            WebView::class.java,
            nimbusResponse,
            10,
            webViewHandler::onWebViewFound,
        )
    }

    override fun onAdViewReady(adNetworkView: Any?) = Unit

    override fun createAdWrapper(adNetworkView: Any?, verifyListener: MediatorExtraData?) {
        adWrapper = adNetworkParams.inAppBidding?.let { nimbusInAppBidding ->
            NimbusInAppBiddingAdapter(
                nimbusInAppBidding = nimbusInAppBidding,
                metaDataExtractor = adNetworkParams.metaDataExtractor as NimbusMetaDataExtractor,
                verifyListener = verifyListener,
                adPlacementType = AdPlacementType.NATIVE_BANNER_AD,
                analyticsTracker = eventBus,
            )
        }
    }
}
