package com.bridano.sdkandroid

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import android.widget.VideoView
import com.bridano.sdkandroid.extensions.WebViewActivity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.IOException

/** The bridano SDK's jobs as a host app runs them (BridaNo's API), against its ad server stand-in. */
@RunWith(RobolectricTestRunner::class)
class BridaNoSdkTest {
    private lateinit var activity: Activity
    private lateinit var host: BridaNoHost
    /**
     * This is a getter because each host clears the singleton, so the test always reaches the
     * instance made after setUp.
     */
    private val sdk get() = BridaNo.getInstance()

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        host = BridaNoHost(activity)
    }

    @After
    fun tearDown() = host.server.stop()

    private fun MovieActivity.view(id: Int) = findViewById<View>(id)!!
    private fun MovieActivity.shown(id: Int) = findViewById<View>(id)?.visibility == View.VISIBLE
    /**
     * The names are sorted so the comparison doesn't depend on the directory's listing order.
     */
    private fun cached(dir: String) = activity.getDir(dir, Context.MODE_PRIVATE).list()!!.sorted()

    /** Init, once the placement has a video. */
    private fun initialized(placement: String) {
        sdk.init(activity, BridaNoHost.APP_ID)
        sdk.requestAdForPlacement(placement, host.callback)
        // until gives false after 20 s, so a video that never arrives fails here rather than
        // later.
        assertTrue(host.until { sdk.videoIsAvailableForPlacement(placement) })
    }

    /** The placement's 30 s video (20 s to watch) played on to [ms] of it. */
    private fun playing(placement: String, ms: Int): MovieActivity {
        // This must come before playAdForPlacement so the player sees a 30 s video. Every campaign
        // here is named "c-" plus its placement.
        host.videoLasts(activity, "c-$placement", 30_000)
        sdk.playAdForPlacement(activity, placement, -1)
        return host.movie().also { host.playTo(it, ms) }
    }

    @Test
    fun initFetchesTheSettingsAndCampaignsAndCachesTheirFiles() {
        host.server.addCampaign("c-level_end", "level_end", null, 30, 20)
        sdk.init(activity, BridaNoHost.APP_ID)
        assertTrue(host.until { sdk.videoIsAvailableForPlacement("level_end") })
        assertEquals(listOf("c-level_end_360p.mp4"), cached("vc_videos"))
        assertEquals(listOf("c-level_end.png"), cached("vc_thumbnails"))
        // The cached video must match the served file byte for byte.
        assertArrayEquals(File("stubs/com/bridano/server/media/video.mp4").readBytes(),
            File(activity.getDir("vc_videos", Context.MODE_PRIVATE), "c-level_end_360p.mp4").readBytes())
        val settings = host.server.received("/settings").single().params
        assertEquals(BridaNoHost.APP_ID, settings["app_id"])
        // Both requests carry the same session token.
        assertEquals(settings["session"], host.server.received("/campaigns").single().params["session"])
    }

    @Test
    fun requestAdTellsTheListenerWhetherTheZoneHasAVideo() {
        host.server.addCampaign("c-shop", "shop", "z1", 30, 20)
        sdk.init(activity, BridaNoHost.APP_ID)
        sdk.requestAdForPlacement("shop", "z1", host.callback)
        assertTrue(host.until { host.heard.contains("available shop/z1 true") })
        assertEquals("z1", host.server.received("/campaigns").last().params["zone"])
        assertTrue(sdk.videoIsAvailableForPlacement("shop", "z1"))
        // Asked without a zone, a placement counts as available when one of its zones has a video.
        assertTrue(sdk.videoIsAvailableForPlacement("shop"))
        assertFalse(sdk.videoIsAvailableForPlacement("shop", "z2"))
        assertFalse(sdk.videoIsAvailableForPlacement("level_end"))
    }

    @Test
    fun playsTheVideoThenTheLandingAndHandsTheResultBack() {
        host.server.addCampaign("c-level_end", "level_end", null, 30, 20)
        initialized("level_end")
        val movie = playing("level_end", 30_000)
        // The extra half second lets the end of the video be handled before the button is checked.
        host.play(500)
        assertTrue(movie.shown(R.id.vc__player_continue))
        movie.view(R.id.vc__player_continue).performClick()
        host.play(500)
        assertEquals("You earned 50 coins!", (movie.view(R.id.vc__landing_top_textview) as TextView).text)
        movie.view(R.id.vc__landing_link).performClick()
        assertEquals("https://play.google.com/store/apps/details?id=com.bridano.demo", shadowOf(movie).nextStartedActivity.dataString)
        movie.view(R.id.vc__landing_top).performClick()
        assertTrue(movie.isFinishing)
        assertTrue(host.until { host.tracked().contains("AdUserBackToGame") })
        assertEquals("closed level_end OK", host.heard.last())
        assertEquals(listOf("AdImpression", "AdVideoStart"), host.tracked().take(2))
        assertEquals(listOf("AdVideoComplete", "AdVideoGuaranteedValidate", "AdLandingClickThruLink", "AdUserBackToGame"), host.tracked().takeLast(4))
    }

    @Test
    fun theContinueButtonComesOnceTheGuaranteedPartIsWatched() {
        host.server.addCampaign("c-level_end", "level_end", null, 30, 20)
        initialized("level_end")
        val movie = playing("level_end", 19_500)
        assertFalse(movie.shown(R.id.vc__player_continue))
        // About half a second of the 20 guaranteed seconds is left, and the counter shows it as 1.
        assertEquals("1", (movie.view(R.id.vc__time_left_textview) as TextView).text)
        host.playTo(movie, 20_500)
        assertTrue(movie.shown(R.id.vc__player_continue))
        movie.view(R.id.vc__player_continue).performClick()
        host.play(500)
        assertTrue(movie.shown(R.id.vc__landing_top))
        assertTrue(host.until { host.tracked().contains("AdVideoGuaranteedValidate") })
        // Leaving after the guaranteed part but before the end tracks no completion.
        assertFalse(host.tracked().contains("AdVideoComplete"))

        // The flag is set on the campaign that addCampaign returns. With it, the button waits for
        // the whole 30 s, not just the first 20.
        host.server.addCampaign("c-shop", "shop", null, 30, 20).put("fullVideoRequired", true)
        sdk.requestAdForPlacement("shop", host.callback)
        assertTrue(host.until { sdk.videoIsAvailableForPlacement("shop") })
        val full = playing("shop", 29_500)
        assertFalse(full.shown(R.id.vc__player_continue))
        host.playTo(full, 30_000)
        host.play(500)
        assertTrue(full.shown(R.id.vc__player_continue))
    }

    @Test
    fun quartilesAreTrackedOnceEachInTheOrderTheyCome() {
        host.server.addCampaign("c-level_end", "level_end", null, 30, 20)
        initialized("level_end")
        playing("level_end", 30_000)
        host.play(500)
        assertTrue(host.until { host.tracked().contains("AdVideoComplete") })
        // The full video's quartiles and the guaranteed part's quartiles are each tracked exactly
        // once, in order.
        assertEquals(listOf("AdVideoFirstQuartile", "AdVideoMidpoint", "AdVideoThirdQuartile", "AdVideoComplete"),
            host.tracked().filter { it.matches(Regex("AdVideo(FirstQuartile|Midpoint|ThirdQuartile|Complete)")) })
        assertEquals(listOf("AdVideoGuaranteedFirstQuartile", "AdVideoGuaranteedMidpoint", "AdVideoGuaranteedThirdQuartile", "AdVideoGuaranteedComplete"),
            host.tracked().filter { it.startsWith("AdVideoGuaranteed") })
    }

    @Test
    fun noCampaignOrAVideoNotDownloadedMeansNoAd() {
        // The video URL points at a path the server lacks, so the download fails and nothing is
        // cached.
        host.server.addCampaign("c-level_end", "level_end", null, 30, 20).put("videoUrl", host.server.url + "/missing/c-level_end_360p.mp4")
        sdk.init(activity, BridaNoHost.APP_ID)
        sdk.requestAdForPlacement("level_end", host.callback)
        sdk.requestAdForPlacement("shop", host.callback)
        assertTrue(host.until { host.heard.containsAll(listOf("available level_end false", "available shop false")) })
        assertEquals(emptyList<String>(), cached("vc_videos"))
        sdk.playAdForPlacement(activity, "shop", -1)
        // With no ad, the result comes back at once and no activity starts.
        assertEquals("closed shop ERROR", host.heard.last())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aVideoThatFailsToPlayClosesWithAnErrorAndLeavesTheCache() {
        host.server.addCampaign("c-level_end", "level_end", null, 30, 20)
        sdk.init(activity, BridaNoHost.APP_ID)
        sdk.requestAdForPlacement("level_end", host.callback)
        assertTrue(host.until { sdk.videoIsAvailableForPlacement("level_end") })
        val video = File(activity.getDir("vc_videos", Context.MODE_PRIVATE), "c-level_end_360p.mp4")
        // This is keyed on the cached file's path, so the player fails while opening that video.
        ShadowMediaPlayer.addException(DataSource.toDataSource(activity, Uri.parse(video.path)), IOException("unsupported"))
        sdk.playAdForPlacement(activity, "level_end", -1)
        val movie = host.movie()
        host.play(200)
        assertTrue(movie.isFinishing)
        // The failed video is dropped, so the placement no longer has one.
        assertFalse(sdk.videoIsAvailableForPlacement("level_end"))
        // The close result is handed over only when the host's onStart reaches the SDK.
        sdk.onStart()
        assertEquals("closed level_end ERROR", host.heard.last())
        assertTrue(host.until { host.tracked().contains("AdError") })
    }

    @Test
    fun backDuringTheVideoCancelsAndTheResultWaitsForTheHost() {
        host.server.addCampaign("c-level_end", "level_end", null, 30, 20)
        initialized("level_end")
        val movie = playing("level_end", 3_000)
        movie.onBackPressed()
        assertTrue(movie.isFinishing)
        // Nothing closes until the host starts again.
        assertFalse(host.heard.any { it.startsWith("closed") })
        sdk.onStart()
        assertEquals("closed level_end CANCEL", host.heard.last())
        assertTrue(host.until { host.tracked().contains("AdUserCancel") })
    }

    @Test
    fun theGdprFlagsAndConsentReachTheRequests() {
        host.server.addCampaign("c-level_end", "level_end", null, 30, 20)
        // With these two flags, every settings and campaigns request carries gdpr=1 and consent=0.
        sdk.init(activity, BridaNoHost.APP_ID, false, true)
        sdk.requestAdForPlacement("level_end", host.callback)
        assertTrue(host.until { host.heard.isNotEmpty() })
        for (request in host.server.received("/settings") + host.server.received("/campaigns")) {
            assertEquals("1" to "0", request.params["gdpr"] to request.params["consent"])
        }
        sdk.setUserConsent(true)
        sdk.setGDPRApplicable(false)
        sdk.requestAdForPlacement("level_end", host.callback)
        // This waits for the third campaigns request, the one sent after the flags changed.
        assertTrue(host.until { host.server.received("/campaigns").size == 3 })
        val movie = playing("level_end", 100)
        assertTrue(host.until { host.tracked().contains("AdImpression") })
        val campaigns = host.server.received("/campaigns").last().params
        assertEquals("0" to "1", campaigns["gdpr"] to campaigns["consent"])
        val impression = host.server.received("/track").first().params
        // The impression carries the new flags and the campaigns request's session.
        assertEquals(listOf("0", "1", campaigns["session"]), listOf(impression["gdpr"], impression["consent"], impression["session"]))
        movie.finish()
    }

    @Test
    fun aWebLinkOpensInTheSdksBrowser() {
        // [CAMPAIGNCODE] is filled in with the campaign's code, "code-c-level_end" here.
        host.server.addCampaign("c-level_end", "level_end", null, 30, 20).put("redirectUrl", host.server.url + "/landing?c=[CAMPAIGNCODE]")
        initialized("level_end")
        // 20.5 s is past the 20 guaranteed seconds, so the continue button is already shown.
        val movie = playing("level_end", 20_500)
        movie.view(R.id.vc__player_continue).performClick()
        host.play(500)
        movie.view(R.id.vc__landing_link).performClick()
        val intent = shadowOf(movie).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        val browser = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        // The browser's WebView is the content view's first child.
        val page = browser.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView
        assertEquals(host.server.url + "/landing?c=code-c-level_end", shadowOf(page).lastLoadedUrl)
    }

    @Test
    fun theFullScreenPlayerPlaysTheUrlItIsGivenAndClosesWithoutOne() {
        val url = "http://127.0.0.1/media/trailer.mp4"
        // The URL is never fetched; the shadow gives it a 30 s duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(30_000, 0))
        val player = Robolectric.buildActivity(FullScreenPlayerActivity::class.java,
            Intent(activity, FullScreenPlayerActivity::class.java).putExtra("urlOfcampaignToPlay", url)).setup().get()
        val video = player.findViewById<VideoView>(R.id.vc__fullscreen_player_video_view)
        assertEquals(url, shadowOf(video).videoPath)
        assertFalse(player.isFinishing)
        // Started without the URL extra, the player finishes at once.
        assertTrue(Robolectric.buildActivity(FullScreenPlayerActivity::class.java).setup().get().isFinishing)
    }
}
