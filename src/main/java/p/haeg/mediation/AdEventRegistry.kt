package p.haeg.mediation

import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason
import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.listeners.AHListener
import com.mibefen.sdk.engine.listeners.AdIncidentInfo

/**
 * The session events of one ad the publisher hears of: it was shown, verified, or blocked/reported (its
 * [AHListener] gets the incident); [adapter] is a custom network's adapter that cleans its cache of a blocked ad.
 */
class AdEventRegistry @JvmOverloads constructor(private var adapter: Any? = null) {

    /** When the ad was shown (ms), 0 before. */
    var shownAt: Long = 0L
        /**
         * Only onAdShown sets it. Callers can read it but never reset it.
         */
        private set

    fun adapter(): Any? = adapter

    /** Whether anyone hears of the ad's results beyond the publisher's listener. */
    fun isEnabled(): Boolean = adapter != null

    fun onAdShown() {
        // This is wall-clock time, so it must be compared with System.currentTimeMillis. A second
        // show overwrites the first.
        shownAt = System.currentTimeMillis()
    }

    /** Tells the publisher's [listener] the ad was verified clean. */
    fun onAdVerified(ad: Any?, adFormat: AdFormat, adSdk: AdSdk?, adUnitId: String?, listener: AHListener?) {
        // A verified ad carries no creative id, empty reason sets and no user-defined app or
        // domain. Nothing happens without a listener.
        listener?.onAdVerified(incident(ad, adFormat, adSdk, null, adUnitId, emptySet(), emptySet(), null, null))
    }

    /** The ad could not be verified (e.g. it is validated only once displayed): nothing is told the publisher. */
    fun onAdNotVerified(ad: Any?, adFormat: AdFormat, adSdk: AdSdk?, adUnitId: String?, reason: DirectMediationAdNotVerifyReason?, listener: AHListener?) {
        // This is only logged; the publisher's listener is not called. A null reason or unit id
        // shows as "null" in the log.
        DebugLogger.log("ad not verified: ${adSdk?.name} ${adFormat.name} $adUnitId ${reason?.name}")
    }

    /** Tells the publisher's [listener] of a blocked or reported ad. */
    fun reportBlockReasons(
        ad: Any?,
        adFormat: AdFormat,
        adSdk: AdSdk?,
        creativeId: String?,
        adUnitId: String?,
        listener: AHListener?,
        blockReasons: Set<AdBlockReason>,
        reportReasons: Set<AdBlockReason>,
        userDefineApp: String?,
        userDefineDomain: String?
    ) {
        // With neither a block nor a report reason there is no incident, so the listener hears
        // nothing.
        if (blockReasons.isEmpty() && reportReasons.isEmpty()) return
        listener?.onAdBlocked(incident(ad, adFormat, adSdk, creativeId, adUnitId, blockReasons, reportReasons, userDefineApp, userDefineDomain))
    }

    /**
     * A missing network becomes AdSdk.NONE. The eighth argument is true only for a banner with at
     * least one block reason. A report-only banner or a blocked non-banner gives false.
     */
    private fun incident(
        ad: Any?,
        adFormat: AdFormat,
        adSdk: AdSdk?,
        creativeId: String?,
        adUnitId: String?,
        blockReasons: Set<AdBlockReason>,
        reportReasons: Set<AdBlockReason>,
        userDefineApp: String?,
        userDefineDomain: String?
    ) = AdIncidentInfo(
        ad,
        adFormat,
        adUnitId,
        adSdk ?: AdSdk.NONE,
        creativeId,
        blockReasons,
        reportReasons,
        blockReasons.isNotEmpty() && adFormat == AdFormat.BANNER,
        userDefineApp,
        userDefineDomain
    )
}
