package p.haeg.mediation

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdResult
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.AdStateResult
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.features.clickthreshold.ClickThresholdData
import com.mibefen.sdk.engine.features.ltv.LtvAd
import com.mibefen.sdk.engine.lifecycle.ForegroundActivityManager
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * The life of one verified ad: its session ([controller]), its listener params ([adListener]), whether it
 * loaded, showed, was blocked; the subclass ([AdVerificationAdapter]) verifies its content. A full-screen ad's
 * limits (the remote feature flags) run here: shown longer than `ff.fc.mt` (interstitial) or `ff.fcr.mt`
 * (rewarded) seconds, or clicked `ff.ct.t` times (`ff.ct.e`), it posts the exceeded event its subclass blocks it on.
 */
abstract class AdSessionBase(
    private val controller: AdSessionController,
    private val adListener: AdListener,
) : AdHandler {

    private val adTypeExtracted = AtomicBoolean(false)
    private var activityRef: WeakReference<Activity>? = null
    private val clicks = AtomicInteger(0)
    private var durationLimit: Runnable? = null
    /**
     * Starts at construction time until onAdLoaded resets it; LtvTracker gets this value on the
     * first full-screen show.
     */
    private var loadedAt = System.currentTimeMillis()
    private var ltvAd: LtvAd? = null
    /**
     * Created on first use; the duration timer always runs on the main thread.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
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
        loadedAt = System.currentTimeMillis()
        ad?.let { controller.setAdView(it) }
    }

    /** The ad's content rendered (a banner's new creative). */
    open fun onAdRendered(ad: Any?) {}

    /** The ad shows; a full-screen one in the foreground activity. */
    override fun onAdDisplayed(ad: Any?) {
        isDisplayed = true
        controller.isShown = true
        // Only full-screen formats keep an activity, start the duration limit and open LTV
        // tracking.
        if (adListener.getAdConfig().adFormat.isFullScreenFormat()) {
            (ad as? Activity ?: ForegroundActivityManager.foregroundActivity())?.let { attachActivity(it) }
            startDurationLimit()
            // One LtvAd per display: onAdClosed ends it and clears it, so the next show opens a
            // new one.
            if (ltvAd == null) ltvAd = LtvTracker.onAdShown(loadedAt)
        }
    }

    /** Posts the duration exceeded (ms shown) once the ad shows longer than its format's limit. */
    private fun startDurationLimit() {
        val settings = AdQualityRegistry.getRemoteConfig()
        // Formats other than rewarded, interstitial and rewarded interstitial get no duration
        // limit.
        val (enabled, seconds, excluded) = when (adListener.getAdConfig().adFormat) {
            AdFormat.REWARDED -> Triple(settings.isFcrEnabled(), settings.getFcrMinTime(), settings.getFcrUsanSdks())
            AdFormat.INTERSTITIAL, AdFormat.REWARDED_INTERSTITIAL -> Triple(settings.isFcEnabled(), settings.getFcMinTime(), settings.getUsanSdks())
            else -> return
        }
        // Once set, durationLimit stays set for this session, so a later display does not start a
        // second timer.
        if (!enabled || getAdSdk() in excluded || durationLimit != null) return
        val shownAt = System.currentTimeMillis()
        // Rechecks isDisplayed at fire time and posts the elapsed milliseconds, e.g. about 30000
        // for a 30 s limit.
        durationLimit = Runnable {
            if (isDisplayed) getEventBus().post(EventType2.ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION, System.currentTimeMillis() - shownAt)
        }.also { mainHandler.postDelayed(it, seconds * 1000) }
    }

    open fun attachActivity(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    /** Counts the full-screen ad's clicks: at the threshold the exceeded event goes out. */
    override fun onAdClicked() {
        // Clicks count only while a full-screen ad is displayed.
        if (!isDisplayed || !adListener.getAdConfig().adFormat.isFullScreenFormat()) return
        val limit = AdQualityRegistry.getRemoteConfig().getSection("ff").optJSONObject("ct") ?: return
        if (!limit.optBoolean("e", false)) return
        // The counter advances only while the feature is enabled.
        val count = clicks.incrementAndGet()
        val threshold = limit.optInt("t", DEFAULT_CLICK_THRESHOLD)
        // Compares with == so the event posts once, on exactly the threshold-th click (with t = 5,
        // the fifth). A threshold of 0 or less never fires.
        if (count == threshold) {
            getEventBus().post(
                EventType2.ON_FULLSCREEN_AD_EXCEEDED_CLICK_THRESHOLD,
                ClickThresholdData.ClickThresholdItem(count, threshold, System.currentTimeMillis())
            )
        }
    }

    override fun onAdClosed() {
        isDisplayed = false
        // Cancels the pending timer so a closed ad does not report its duration.
        durationLimit?.let { mainHandler.removeCallbacks(it) }
        ltvAd?.let { LtvTracker.onAdClosed(it) }
        ltvAd = null
        stopRenderer()
    }

    override fun onStop() {}

    private companion object {
        const val DEFAULT_CLICK_THRESHOLD = 5
    }

    open fun release() {
        // The timer is cancelled before the wrapper and session are released, so it cannot fire on
        // a released session.
        durationLimit?.let { mainHandler.removeCallbacks(it) }
        releaseAdWrapper()
        activityRef = null
        controller.release()
    }
}

/** A network's verification handler: the same as [AdVerificationAdapter]. */
typealias AdNetworkAdapter = AdVerificationAdapter
