package com.bridano.sdkandroid

import android.app.Activity
import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import com.bridano.sdkandroid.core.SdkConfig
import com.bridano.sdkandroid.core.SdkSession
import com.bridano.sdkandroid.core.interfaces.BridaNoCallBack
import com.bridano.server.BridaNoAdServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration
import java.util.Collections

/** The host app's side of the bridano SDK, for its tests and the start command: a fresh SDK pointed at a new ad
 * server stand-in, a callback that writes down what it hears, and the main looper run as the ad plays. */
class BridaNoHost(val activity: Activity) {
    val server = BridaNoAdServer(APP_ID)
    /**
     * Synchronized because the SDK may call back from its own request thread while the test reads
     * the list.
     */
    val heard: MutableList<String> = Collections.synchronizedList(ArrayList())
    val callback = object : BridaNoCallBack {
        override fun onAdAvailabilityChanged(placementCode: String, zoneCode: String?, available: Boolean) {
            heard += "available ${name(placementCode, zoneCode)} $available"
        }

        override fun onAdClosed(placementCode: String, zoneCode: String?, result: String) {
            heard += "closed ${name(placementCode, zoneCode)} $result"
        }
    }

    init {
        // the SDK's singletons live as long as the process: each host starts from none
        for (type in listOf(BridaNo::class.java, SdkSession::class.java, SdkConfig::class.java)) {
            // The first null is the receiver, since the field is static. Each singleton must be
            // cleared before anything calls getInstance, or it keeps the previous test's state.
            type.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        // This runs right after the reset, so the fresh config sends every request to this test's
        // server.
        SdkConfig.getInstance().setBaseUrl(server.url)
    }

    /** Runs the main looper until [done] holds (the SDK's requests run on its own thread), 20 s at most. */
    fun until(done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            // Idling runs only what the main looper has due; the sleep gives the SDK's thread time
            // to post more.
            Thread.sleep(10)
        }
        // This checks once more so a condition met at the deadline still counts. On timeout it
        // returns false rather than throwing, so callers assert the result.
        return done()
    }

    /** Lets [ms] of the ad's time pass on the main looper, in the player's 100 ms steps. */
    fun play(ms: Long) = repeat((ms / 100).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

    /** Plays the movie's video on to [ms] of it, or to its end (Robolectric's clock also moves as views animate). */
    fun playTo(movie: MovieActivity, ms: Int) {
        val worker = movie.fragmentManager.findFragmentByTag("player_worker_fragment") as PlayerWorkerFragment
        var steps = 0
        // This stops once the player is gone, paused or finished, or has reached [ms]. The cap of
        // 1000 rounds of 100 ms (100 s of ad time) ends a player that never gets there. The step
        // count only grows while the player still runs.
        while (PlayerWorkerFragment.mediaPlayerOf(worker)?.let { it.isPlaying && it.currentPosition < ms } == true && steps++ < 1000) play(100)
    }

    /** Tells Robolectric's media shadows the cached video's duration (they decode nothing). */
    fun videoLasts(context: Context, campaignId: String, ms: Int) {
        // The SDK caches a campaign's video under this name in vc_videos, so both shadows are
        // keyed on the file it will open.
        val path = File(context.getDir("vc_videos", Context.MODE_PRIVATE), campaignId + "_360p.mp4").path
        // MediaInfo takes the duration and a preparation delay, here 0 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(path)), ShadowMediaPlayer.MediaInfo(ms, 0))
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, ms.toString())
    }

    /** The MovieActivity that playAdForPlacement started, set up as Android would. */
    fun movie(): MovieActivity = Robolectric.buildActivity(MovieActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()

    /** The events that the campaigns' tracking URLs told the ad server, in order. */
    fun tracked(): List<String> = server.received("/track").map { it.params["event"]!! }

    /**
     * With a zone the name is "placement/zone", e.g. "shop/z1"; without one it is just the
     * placement.
     */
    private fun name(placement: String, zone: String?) = if (zone == null) placement else "$placement/$zone"

    companion object {
        const val APP_ID = "demo-app"
    }
}
