package p.haeg.mediation

import com.mibefen.sdk.engine.features.ltv.LtvAd
import com.mibefen.sdk.engine.features.ltv.LtvMetaData
import java.util.UUID
import java.util.concurrent.Executors

/**
 * LTV (`ff.ltv`): each full-screen ad shown is kept in ltv_table ([LtvAdStore]) until it is closed or, left open
 * when the app went away, until the user comes back in a later session (its return time, set at the SDK's start).
 * The finished ads are sent ([LtvEventRequest]) with the session they are reported in, then dropped.
 */
internal object LtvTracker {

    /** One thread, so an ad's close is stored after its show (the shared dispatcher has two). */
    private val queue = Executors.newSingleThreadExecutor { Thread(it, "haeg-ltv").apply { isDaemon = true } }

    /**
     * Read on every call, so a change in remote config applies to the next show or session start.
     */
    private fun isEnabled(): Boolean = AdQualityRegistry.getRemoteConfig().isLtvEnabled()

    /** A full-screen ad loaded at [loadedAt] shows: it is stored, open. */
    fun onAdShown(loadedAt: Long): LtvAd? {
        if (!isEnabled()) return null
        val ad = LtvAd(UUID.randomUUID().toString(), SessionManager.sessionUuid.toString(), loadedAt)
        // The write runs on the queue thread, so the ad is returned before it is saved.
        queue.execute { runCatchingLog { LtvAdStore.saveLtvAd(ad) } }
        return ad
    }

    /** The ad closed: it is finished, and sent with the others finished. */
    fun onAdClosed(ad: LtvAd) {
        // The copy keeps the ad's ids and load time; only the close time is set.
        val closed = ad.copy(ad_close_ts = System.currentTimeMillis())
        queue.execute {
            runCatchingLog { LtvAdStore.saveLtvAd(closed) }
            // Sent after the save on the same thread, so the ad just closed is among the finished
            // ones.
            sendFinishedAds()
        }
    }

    /** At the start: the ads earlier sessions left open count as returned now; every finished ad is sent. */
    fun onSessionStart() {
        if (!isEnabled()) return
        // Runs on the caller's thread, not on the queue.
        runCatchingLog { LtvAdStore.markReturned(System.currentTimeMillis()) }
        sendFinishedAds()
    }

    private fun sendFinishedAds() {
        // A failed read counts as no ads, so nothing is sent.
        val ads = runCatchingLog { LtvAdStore.getActiveAds() }.orEmpty()
        if (ads.isEmpty()) return
        val now = System.currentTimeMillis()
        val start = SessionManager.startTime
        // Example: session start 1000 ms and now 61000 ms give a duration of 60000 ms.
        val meta = LtvMetaData(start, now, now - start, AdQualityRegistry.getRemoteConfig().getLtvThresholdMillis())
        // Only a successful send deletes the ads; after a failed one they stay for the next close
        // or session start.
        if (LtvEventRequest<Any>(meta, ads).execute().isSuccess) runCatchingLog { LtvAdStore.deleteLoadedBetween(ads) }
    }
}
