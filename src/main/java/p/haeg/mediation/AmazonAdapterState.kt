package p.haeg.mediation

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.CoroutineScope
import java.lang.ref.WeakReference

/** An Amazon (APS) banner as the pipeline sees it: its view, unit, mediator, and the WebView the view holds. */
class AmazonAdapterState(
    private val mediatorExtraData: MediatorExtraData?,
    adView: Any?,
    private val eventBus: EventBus?,
    private val scope: CoroutineScope,
    private val config: AmazonBannerConfig?,
) : AdNetworkWrapper2 {

    /**
     * Held weakly; getAdView() is null once the view is collected or cleared, or when it is not a
     * ViewGroup.
     */
    private val adViewRef = WeakReference(adView)

    override fun getAdSdk(): AdSdk = AdSdk.AMAZON

    override fun getMediatorSdk(): AdSdk? = mediatorExtraData?.mediatorSdk

    override fun getAdUnitId(): String? = mediatorExtraData?.adUnitId

    override fun getAdView(): ViewGroup? = adViewRef.get() as? ViewGroup

    /**
     * Always banner format data, whatever the view's size.
     */
    override fun getBannerSize(): AdFormatData = AdFormatData(AdFormat.BANNER)

    /**
     * Ignores adObject; the creative id comes from the mediator's extra data.
     */
    override fun resolveAdId(adObject: Any?): String? = mediatorExtraData?.creativeId

    override fun clear() {
        adViewRef.clear()
        mediatorExtraData?.clear()
    }
}
