/*
 * Sits between a MyTargetView and the app's own listener. It saves the listener the app set on the
 * view, then installs its own. Each callback first informs the ad handler or ad context and then
 * forwards the event to the saved listener. On load, it builds extra data and launches a
 * coroutine. That coroutine creates a session controller and an interstitial handler from the
 * registry, passes the load to the handler, and then forwards onLoad on the main thread.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.my.target.ads.MyTargetView
import com.my.target.common.models.IAdLoadingError

import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyTargetAdapter(
    private val mediationParams: MediationParams,
) : AdapterBase<MyTargetView>(mediationParams) {

    /**
     * This is built at property initialization, before the init block, so initialize() already has
     * it; the callbacks read originalListener when they run, not when they are created.
     */
    private val listener: MyTargetView.MyTargetViewListener = createListener()
    private var originalListener: MyTargetView.MyTargetViewListener? = null

    init {
        initialize()
    }

    override fun initListener() {
        // This must run before attachListener: in the other order, the view's listener would
        // already be this adapter's own, and every callback would forward to itself.
        originalListener = adRef?.get()?.listener
    }

    override fun attachListener() {
        adRef?.get()?.listener = listener
    }

    fun createListener(): MyTargetView.MyTargetViewListener {
        return object : MyTargetView.MyTargetViewListener {
            override fun onClick(ad: MyTargetView) {
                adHandler?.onAdClicked()
                originalListener?.onClick(ad)
            }

            override fun onLoad(ad: MyTargetView) {
                try {
                    // Earlier state is reset before the freshly loaded view replaces adRef.
                    resetAdState()
                    adRef = WeakReference(ad)
                    val mediatorExtraData = buildAdInfo(ad, null, null)
                    mediatorExtraData.adNetworkSdk = AdSdk.MYTARGET

                    mediatorExtraData.let {
                        // If scope is null, nothing is launched, and in this path the app's onLoad
                        // is not called.
                        scope?.launch {
                            val adNetworkParams = createSessionController(ad, it, "MyTargetMediationAdapter")
                            adHandler = AdLoaderRegistry.factoryFor(AdSdk.MYTARGET, AdFormat.INTERSTITIAL).createAdapter(adNetworkParams)
                            adHandler?.onAdLoaded(ad)
                            // Switching to Main means the app's onLoad comes only after the
                            // handler has seen the load, and on the UI thread.
                            withContext(Dispatchers.Main) {
                                originalListener?.onLoad(ad)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // If setup throws synchronously, the app still gets onLoad, so its loading
                    // flow is not blocked.
                    ErrorLogger.logException(e)
                    originalListener?.onLoad(ad)
                }
            }

            override fun onNoAd(error: IAdLoadingError, ad: MyTargetView) {
                originalListener?.onNoAd(error, ad)
            }

            override fun onShow(ad: MyTargetView) {
                // The shown state is recorded before the handler and the app hear of it.
                adContext.onAdShown()
                adHandler?.onAdDisplayed(adRef?.get())
                originalListener?.onShow(ad)
            }
        }
    }

    override fun getEventListener(): Any {
        return listener
    }

    override fun buildAdInfo(
        view: MyTargetView?,
        creativeId: String?,
        excludedData: Any?,
    ): MediatorExtraData {
        // As a side effect, the class name is also kept in the adViewClassName field; creativeId
        // and excludedData are not used.
        adViewClassName = view?.javaClass?.simpleName
        return MediatorExtraData(
            adNetworkSdk = AdSdk.MYTARGET,
            adNetworkView = view,
            adFormat = AdFormat.INTERSTITIAL,
            adViewClassName = adViewClassName,
        )
    }

    override fun release() {
    }
}
