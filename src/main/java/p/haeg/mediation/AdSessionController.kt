/*
 * Holds the state of one ad session: mediator data, a weak handle to the loaded ad, a coroutine
 * scope, and collaborators and flags that callers fill in as the session runs. release tears all
 * of it down, after which adView is null and the scope is cancelled.
 */
package p.haeg.mediation

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding
import com.mibefen.sdk.engine.listeners.AHListener
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope

class AdSessionController(
    val eventsBridge: AdEventRegistry?,
    val mediatorExtraData: MediatorExtraData,
    loadedAd: Any?,
    val eventBus: EventBus,
    val publisherListener: AHListener? = null,
    val bidding: InAppBidding? = null,

    ) {
    companion object Factory {
        /**
         * Builds a session with no loaded ad, AdSdk.NONE and the BANNER format. Its event bus gets
         * its own new scope, separate from this controller's scope, so release does not cancel it.
         */
        fun create(): AdSessionController {
            return AdSessionController(
                eventsBridge = AdEventRegistry(),
                mediatorExtraData = MediatorExtraData(AdSdk.NONE, Any(), AdFormat.BANNER),
                loadedAd = null,
                eventBus = EventBus(AppCoroutines.newScope())
            )
        }
    }
    val scope: CoroutineScope = AppCoroutines.newScope()
    /**
     * Weak so the session does not keep the ad object alive; once the ad is collected, adView
     * returns null.
     */
    private var adViewRef: WeakReference<Any?> = WeakReference(loadedAd)
    val adView: Any?
        get() = adViewRef.get()
    var tag: String = ""
    var isShown: Boolean = false
    var isPaused: Boolean = false
    var loader: AdMetaDataExtractor<*>? = null
    var container: ViewGroup? = null
    var extra: Any?= null
    var bridge: AdBridge? = null
    var hasBidResponse: Boolean = false
    var bidResponse: Any? = null
    val isNativeAd: Boolean
        get() = mediatorExtraData.adFormat == AdFormat.NATIVE

    fun setAdView(adView: Any) {
        adViewRef = WeakReference(adView)
    }

    fun hasBidding() = bidding != null
    fun hasEventsBridgeAdapter() = eventsBridge?.adapter() != null
    fun hasBridge(): Boolean = bridge != null

    fun release() {
        mediatorExtraData.clear()
        adViewRef.clear()
        loader = null
        bridge?.release()
        bridge = null
        AppCoroutines.cancelScope(scope)
    }
}

/** The parameters an ad network's handlers get: one session of one ad. */
typealias AdNetworkParams = AdSessionController
