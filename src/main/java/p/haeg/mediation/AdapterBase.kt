package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.listeners.AHListener
import kotlinx.coroutines.CoroutineScope
import java.lang.ref.WeakReference

/**
 * Wraps the listener of one full-screen ad of a network: [initListener] keeps the network's (publisher's)
 * listener, [attachListener] puts the wrapper in its place, or [getEventListener] hands the wrapper to the
 * publisher for SDKs that take the listener at load. On load the subclass describes the ad ([buildAdInfo]),
 * opens its session ([createSessionController]) and resolves its handler through [AdLoaderRegistry]; it then
 * hands the ad's callbacks on to [adHandler] and to the publisher's listener.
 */
abstract class AdapterBase<T : Any>(val params: MediationParams) {

    /**
     * Unchecked cast: an ad object that is not a T leaves the reference empty.
     */
    @JvmField
    var adRef: WeakReference<T?> = WeakReference(params.adObject as? T)

    /** The handler verifying the loaded ad, once it loaded. */
    @JvmField
    var adHandler: AdHandler? = null

    /** The ad's session events (shown, verified, blocked) for the publisher. */
    @JvmField
    val adContext: AdEventRegistry = AdEventRegistry()

    /**
     * Each adapter has its own scope, cancelled in detach().
     */
    @JvmField
    val scope: CoroutineScope = AppCoroutines.newScope()

    @JvmField
    val eventBus: EventBus = EventBus(scope)

    @JvmField
    val ahListener: AHListener? = params.ahListener

    @JvmField
    var creativeId: String? = null

    @JvmField
    var adViewClassName: String? = null

    /** Keeps the listener the ad had before the wrapper replaces it. */
    abstract fun initListener()

    /** Puts the wrapper in the place of the ad's listener. */
    abstract fun attachListener()

    /** Describes the loaded ad for its session. */
    abstract fun buildAdInfo(ad: T?, creativeId: String?, extra: Any?): MediatorExtraData

    /** The wrapper listener, for SDKs that take their listener from the publisher at load; null otherwise. */
    open fun getEventListener(): Any? = null

    /** Puts the kept listener back (the ad is no longer watched). */
    open fun detachListener() {}

    open fun release() {}

    /** Keeps the ad's listener and puts the wrapper in its place; the subclass calls it once constructed. */
    fun initialize() {
        // Failures are logged, not thrown, so a failed listener swap does not break the
        // publisher's ad setup.
        try {
            initListener()
            attachListener()
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }
    }

    /** Ends the previous ad's verification before a new ad of the same object loads. */
    fun resetAdState() {
        // onStop() runs before release(); only AdSessionBase handlers are released. Failures are
        // logged.
        adHandler?.let {
            runCatching {
                it.onStop()
                (it as? AdSessionBase)?.release()
            }.onFailure { e -> ErrorLogger.logException(e) }
        }
        // Cleared even when stopping or releasing failed, so the next ad starts without a handler.
        adHandler = null
        creativeId = null
    }

    /** Opens the session of the loaded [ad], described by [extraData], for the network named by [source]. */
    fun createSessionController(ad: T?, extraData: MediatorExtraData, source: String?): AdSessionController {
        // When the mediator and network SDKs are the same, the adapter's SDK becomes the mediator,
        // unless it is NONE.
        if (extraData.mediatorSdk == extraData.adNetworkSdk && params.adSdk != AdSdk.NONE) {
            extraData.mediatorSdk = params.adSdk
        }
        // An ad unit id already in extraData is kept.
        if (extraData.mediatorAdUnitId == null) extraData.mediatorAdUnitId = params.adUnitId
        return AdSessionController(adContext, extraData, ad, eventBus, ahListener, params.inAppBidding).also {
            // A null source gives an empty tag.
            it.tag = source.orEmpty()
        }
    }

    /** Whether the ad has nothing to verify it for [format] (no handler for its network): its callbacks go on unverified. */
    fun isAdBlocked(result: AdFormatHandler?, format: AdFormat): Boolean =
        result == null || result.adFormat != format || result.adHandler == null

    /** No longer watches the ad: the kept listener goes back, the verification ends. */
    fun detach() {
        // Order: the kept listener goes back first, then verification ends, then the subclass
        // releases. The reference and the scope go last.
        try {
            detachListener()
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }
        resetAdState()
        release()
        adRef.clear()
        AppCoroutines.cancelScope(scope)
    }
}
