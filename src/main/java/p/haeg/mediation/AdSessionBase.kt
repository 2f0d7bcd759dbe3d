package p.haeg.mediation

import android.app.Activity
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdResult
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.AdStateResult
import com.mibefen.sdk.engine.lifecycle.ForegroundActivityManager
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The life of one verified ad: its session ([controller]), its listener params ([adListener]), whether it
 * loaded, showed, was blocked; the subclass ([AdVerificationAdapter]) verifies its content.
 */
abstract class AdSessionBase(
    private val controller: AdSessionController,
    private val adListener: AdListener,
) : AdHandler {

    private val adTypeExtracted = AtomicBoolean(false)
    private var activityRef: WeakReference<Activity>? = null
    var isLoaded = false
        private set
    var isDisplayed = false
        private set
    var isBlocked = false
        private set

    fun getController(): AdSessionController = controller

    fun getAdListener(): AdListener = adListener

    fun getEventBus(): EventBus = controller.eventBus

    /** Whether the ad's kind (video or not) was already told on the event bus. */
    fun getAdTypeExtracted(): AtomicBoolean = adTypeExtracted

    /** The activity the full-screen ad shows in, once displayed. */
    fun getActivity(): Activity? = activityRef?.get()

    open fun getVerificationStatus(): VerificationStatus = VerificationStatus.DO_NOT_WAIT

    open fun getAdResult(): AdResult = AdResult(if (isBlocked) AdStateResult.BLOCKED else AdStateResult.UNKNOWN)

    abstract fun getAdSdk(): AdSdk

    /** Frees what the ad's wrapper holds of the ad object. */
    abstract fun releaseAdWrapper()

    /** Stops the ad's renderer (its WebView tracking). */
    abstract fun stopRenderer()

    /** A block rule matched the ad, before it is blocked. */
    open fun notifyBlockDetected() {}

    /** The ad was blocked. */
    open fun notifyAdBlocked() {
        isBlocked = true
    }

    override fun onAdLoaded(ad: Any?) {
        isLoaded = true
        ad?.let { controller.setAdView(it) }
    }

    /** The ad's content rendered (a banner's new creative). */
    open fun onAdRendered(ad: Any?) {}

    /** The ad shows; a full-screen one in the foreground activity. */
    override fun onAdDisplayed(ad: Any?) {
        isDisplayed = true
        controller.isShown = true
        if (adListener.getAdConfig().adFormat.isFullScreenFormat()) {
            (ad as? Activity ?: ForegroundActivityManager.foregroundActivity())?.let { attachActivity(it) }
        }
    }

    open fun attachActivity(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    override fun onAdClicked() {}

    override fun onAdClosed() {
        stopRenderer()
    }

    override fun onStop() {}

    open fun release() {
        releaseAdWrapper()
        activityRef = null
        controller.release()
    }
}

/** A network's verification handler: the same as [AdVerificationAdapter]. */
typealias AdNetworkAdapter = AdVerificationAdapter
