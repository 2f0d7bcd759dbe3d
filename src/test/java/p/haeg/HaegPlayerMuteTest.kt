package p.haeg

import android.app.Activity
import android.os.Looper
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.ads.MaxRewardedAd
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.SilenceMediaSource
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.MibeFen
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import p.haeg.mediation.AdDataSource
import p.haeg.mediation.AdDefaults
import p.haeg.mediation.AdQualityRegistry
import p.haeg.mediation.AdSink
import p.haeg.mediation.AppCoroutines
import p.haeg.mediation.ExoPlayerMuteController
import p.haeg.mediation.ExoPlayerVideoController
import p.haeg.mediation.FallbackTracker
import p.haeg.mediation.PlaybackResult
import p.haeg.mediation.PlaybackState
import p.haeg.mediation.PlayerAdapter
import p.haeg.mediation.PlayerParams
import java.time.Duration
import androidx.media3.exoplayer.ExoPlayer as Media3Player
import androidx.media3.exoplayer.source.SilenceMediaSource as Media3Silence

/** An ad's video player is muted when the config says so, and its state before is reported. */
@RunWith(RobolectricTestRunner::class)
class HaegPlayerMuteTest {

    /** A real ExoPlayer 2 playing five seconds of silence again and again at [volume]. */
    private fun playingPlayer(volume: Float = 1f): ExoPlayer = ExoPlayer.Builder(RuntimeEnvironment.getApplication()).build().apply {
        // SilenceMediaSource takes its duration in microseconds: 5_000_000 is five seconds of
        // silence.
        setMediaSource(SilenceMediaSource(5_000_000L))
        // Repeating keeps isPlaying true however long a test waits, so the player never ends
        // before it is checked.
        repeatMode = Player.REPEAT_MODE_ALL
        this.volume = volume
        prepare()
        play()
        // A player that never starts fails here, not later at a mute assertion that would only
        // look wrong.
        assertTrue(awaitPlaying { isPlaying })
    }

    companion object {
        /** Waits up to 20 s for a player to play: its thread's clock is Robolectric's, moved on with the main looper. */
        fun awaitPlaying(isPlaying: () -> Boolean): Boolean {
            // The deadline is wall-clock time, so the wait is bounded even though Robolectric's
            // clock moves only when the looper is idled.
            val deadline = System.currentTimeMillis() + 20_000
            while (!isPlaying() && System.currentTimeMillis() < deadline) {
                // The main looper does not run by itself under Robolectric. Each pass moves its
                // clock 10 ms, and the sleep gives the player's own thread real time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
                Thread.sleep(10)
            }
            return isPlaying()
        }
    }

    @Test
    fun aPrebidRewardedAdsPlayerIsMutedByTheConfig() {
        HaegTestServer.start()
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        val activity = controller.get()
        val player = playingPlayer()
        val rewarded = MaxRewardedAd.getInstance("video-unit", activity)
        rewarded.setLocalExtraParameter("prebid_creative_player", player)
        // Clears any result left by an earlier test, so the wait below sees only this ad's report.
        AdDefaults.reset()

        val wrapper = MibeFen.addRewardedAd(AdSdk.MAX, rewarded, null, null)!!
        wrapper.onAdLoaded(PrebidAds.maxAd("video-unit", MaxAdFormat.REWARDED))
        assertTrue(HaegTestServer.awaitMain { AdDefaults.lastResult != null })
        // The reported state is the one before muting. The player started at volume 1, so it is
        // UnMuted, while its volume afterwards is 0.
        assertEquals(PlaybackResult(PlaybackState.UnMuted, true, 5_000L), AdDefaults.lastResult)
        assertEquals(0f, player.volume)
        // The SDK is shared by the whole process, so the ad is taken out of it before it is
        // destroyed and its player released.
        MibeFen.removeRewardedAd(rewarded)
        rewarded.destroy()
        player.release()
        controller.pause().stop().destroy()
    }

    private fun params(sdk: AdSdk = AdSdk.PREBID) = PlayerParams(sdk, AdFormat.REWARDED, AdDataType.VAST, AppCoroutines.newScope(), AdDataSource.UNCACHEABLE)

    private fun report(sink: AdSink, player: Any): PlaybackResult? {
        var result: PlaybackResult? = null
        sink.deliver(player) { result = it }
        // The wait's answer is dropped; a null return means no report came within 20 s.
        HaegTestServer.awaitMain { result != null }
        return result
    }

    /** Turns the config's forced mute (ff.fm) on or off, as a fresh block list from the backend would. */
    private fun forceMute(on: Boolean) {
        val server = HaegTestServer.start()
        // Replaces ff.fm with {"e": on} in the block list the server hands out; the update below
        // fetches it again.
        server.blockList.getJSONObject("sdk_settings").getJSONObject("ff").put("fm", JSONObject().put("e", on))
        // Without a successful fetch the old setting would stay, and the checks after it would not
        // test the new one.
        assertTrue(AdQualityRegistry.getRemoteConfig().update().isSuccess)
    }

    @Test
    fun theMuteDecision() {
        HaegTestServer.start()
        // a playing player is muted and reported as it was: unmuted, or muted already (ExoPlayer 2 and media3)
        val loud = playingPlayer()
        assertEquals(PlaybackState.UnMuted, report(ExoPlayerVideoController(params()), loud)?.state)
        assertEquals(0f, loud.volume)
        // A player already at volume 0 is reported as Muted.
        assertEquals(PlaybackState.Muted, report(ExoPlayerVideoController(params()), playingPlayer(0f))?.state)
        var polled: PlaybackResult? = null
        PlayerAdapter(params(AdSdk.ADMOB)).deliver(playingPlayer()) { polled = it } // an AdMob ad's: GoogleExoPlayerTracker
        assertTrue(HaegTestServer.awaitMain { polled != null })
        assertEquals(PlaybackState.UnMuted, polled?.state)

        val media3 = Media3Player.Builder(RuntimeEnvironment.getApplication()).build().apply {
            setMediaSource(Media3Silence(5_000_000L))
            repeatMode = Player.REPEAT_MODE_ALL
            prepare()
            play()
        }
        assertTrue(awaitPlaying { media3.isPlaying })
        assertEquals(PlaybackState.UnMuted, report(ExoPlayerMuteController(params()), media3)?.state)
        assertEquals(0f, media3.volume)

        // the config's mute off: the player keeps its sound, nothing is reported
        forceMute(false)
        try {
            val kept = playingPlayer()
            var result: PlaybackResult? = null
            FallbackTracker(params()).deliver(kept) { result = it }
            // idle() runs only what is queued now and does not wait, so the null check covers only
            // work posted by then.
            shadowOf(Looper.getMainLooper()).idle()
            assertNull(result)
            assertEquals(1f, kept.volume)
        } finally {
            // Restored in finally, so the shared config keeps its mute for later tests even when
            // an assertion above fails.
            forceMute(true)
        }
    }
}
