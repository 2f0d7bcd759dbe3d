/*
 * Verifies Nimbus banners, working from the controller's in-app bidding object rather than the
 * view it is given. At construction it renders with no data holder and applies a filter built from
 * the loader's SDK info. On load it passes the bidding object to the superclass, pulls the
 * NimbusResponse from the controller, and searches it in the background for a WebView to attach to
 * the session. Binding wraps the same bidding object, reusing the loader as the extractor when it
 * already is a NimbusMetaDataExtractor. The verification status is DO_NOT_WAIT.
 */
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
    AdListener(
        AdNetworkRequestParams(
            eventBus = adNetworkParams.eventBus,
            scope = adNetworkParams.scope,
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
        renderAd(
            adNetworkParams.adView,
            adNetworkParams.mediatorExtraData,
            null,
        )
        // Skipped when no renderer was created.
        renderer?.applyFilter(
            adNetworkParams.loader?.getSdkInfo(),
        )
    }

    override fun getVerificationStatus(): VerificationStatus = VerificationStatus.DO_NOT_WAIT

    override fun onAdLoaded(adNetworkView: Any?) {
        // Without a bidding object, even the superclass load step is skipped, so nothing is
        // recorded for this load.
        val nimbusInAppBidding: InAppBidding = getController().bidding ?: return
        super.onAdLoaded(nimbusInAppBidding)

        val nimbusResponse: NimbusResponse = NimbusResponseExtractor.extract(getController()) ?: return

        // The session's attachView is the callback, so a WebView that is found is attached
        // directly.
        ReflectionUtils2.findObjectAsync(
            AdDataSource.UNCACHEABLE,
            WebView::class.java,
            nimbusResponse,
            10,
            adVerificationSession::attachView,
        )
    }

    fun onAdViewReady(adNetworkView: Any?) = Unit

    override fun bindAd(adNetworkView: Any?, verifyListener: MediatorExtraData?) {
        // let yields null when the controller has no bidding object, so adWrapper is then set to
        // null.
        adWrapper = getController().bidding?.let { nimbusInAppBidding ->
            NimbusInAppBiddingAdapter(
                inAppBidding = nimbusInAppBidding,
                dataExtractor = getController().loader as? NimbusMetaDataExtractor ?: NimbusMetaDataExtractor(),
                mediatorExtraData = verifyListener,
                nativeFormat = AdPlacementType.NATIVE_BANNER_AD,
                eventBus = getEventBus(),
            )
        }
    }
}
