package welvavik.sdkdevkit.android.adrenderer

import android.app.Activity
import android.os.SystemClock
import io.adn.AdnScreens
import io.adn.AdnTestServer
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.request.get
import java.net.URL
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import welvavik.sdkdevkit.android.adrenderer.WelvavikScreens.await
import welvavik.sdkdevkit.android.adrenderer.WelvavikScreens.destroyScreens
import welvavik.sdkdevkit.android.adrenderer.WelvavikScreens.idle
import welvavik.sdkdevkit.android.adrenderer.WelvavikScreens.navigate
import welvavik.sdkdevkit.android.adrenderer.WelvavikScreens.rendererInTime
import welvavik.sdkdevkit.android.adrenderer.WelvavikScreens.startedScreen
import welvavik.sdkdevkit.android.adrenderer.WelvavikScreens.tap
import welvavik.sdkdevkit.android.adrenderer.WelvavikScreens.tapTopEnd
import welvavik.sdkdevkit.android.adrenderer.WelvavikScreens.tapTopStart
import welvavik.sdkdevkit.android.adrenderer.WelvavikScreens.texts
import welvavik.sdkdevkit.android.adrenderer.WelvavikScreens.trackers
import welvavik.sdkdevkit.android.adrenderer.internal.AdWebViewOptions
import welvavik.sdkdevkit.android.adrenderer.internal.VastOptions
import welvavik.sdkdevkit.android.adrenderer.internal.vast.VastAdLoader
import welvavik.sdkdevkit.android.adrenderer.internal.vast.VastAdLoadResult
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose.defaultCTAButton
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose.defaultVastRenderer
import welvavik.sdkdevkit.android.core.ApplicationContext
import welvavik.sdkdevkit.android.core.UserAgentService
import welvavik.sdkdevkit.android.core.WelvavikSdkInitializer
import welvavik.sdkdevkit.android.core.httpClientInstance

/** The welvavik renderer's jobs from a host activity, against the ADN stand-in's creatives and trackers. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageLoadingWebView::class])
class WelvavikRendererTest {
    /**
     * One server is shared by every test, so its recorded requests pile up across tests until
     * cleared in start().
     */
    private val server = AdnTestServer.server
    private val listener = RecordingListener()
    private val events = listener.events
    private lateinit var host: Activity
    private var ad: FullscreenAd<FullscreenAdListener, FullscreenAdOptions>? = null

    @Before
    fun start() {
        // Tracker checks look for hits among all recorded requests, so hits left by an earlier
        // test would pass them.
        server.requests.clear()
        // loadPages is static and lasts across tests, and the timeout test turns it off, so each
        // test sets it back on.
        PageLoadingWebView.loadPages = true
        // The SDK is set up before the host exists, so every ad made afterwards sees this context,
        // user agent and logger.
        WelvavikSdkInitializer.init(RuntimeEnvironment.getApplication(), USER_AGENT, logger)
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun end() {
        destroyScreens()
        ad?.destroy() // the host keeps its ad until then: the ad screen holds it weakly
    }

    /**
     * [ERRORCODE] in the error tracker takes the VAST code of the failure, as in error?code=403.
     */
    private fun vast(inline: String) = """<VAST version="4.0"><Ad><InLine><AdSystem>test</AdSystem>
        <Impression>${server.url}/track/impression</Impression><Error>${server.url}/track/error?code=[ERRORCODE]</Error>
        <Creatives>$inline</Creatives></InLine></Ad></VAST>"""

    /**
     * The ad lasts 5 s and its progress tracker fires at 2 s. The skip and click trackers carry
     * [CONTENTPLAYHEAD], which the regexes below expect as 00:00:0S.mmm.
     */
    private fun linear(mediaFiles: String = media("video.mp4", 320, 480)) = """<Creative><Linear>
        <Duration>00:00:05</Duration><TrackingEvents>
        <Tracking event="start">${server.url}/track/start</Tracking>
        <Tracking event="progress" offset="00:00:02">${server.url}/track/progress</Tracking>
        <Tracking event="complete">${server.url}/track/complete</Tracking>
        <Tracking event="closeLinear">${server.url}/track/close</Tracking>
        <Tracking event="skip">${server.url}/track/skip?at=[CONTENTPLAYHEAD]</Tracking></TrackingEvents>
        <VideoClicks><ClickThrough>https://play.google.com/store/apps/details?id=com.example.game</ClickThrough>
        <ClickTracking>${server.url}/track/click?at=[CONTENTPLAYHEAD]&amp;asset=[ASSETURI]&amp;cb=[CACHEBUSTING]</ClickTracking></VideoClicks>
        <MediaFiles>$mediaFiles</MediaFiles></Linear></Creative>"""

    private fun media(name: String, width: Int, height: Int, type: String = "video/mp4") =
        """<MediaFile type="$type" delivery="progressive" width="$width" height="$height">${server.url}/creatives/$name</MediaFile>"""

    private val endCard = """<Creative><CompanionAds><Companion width="320" height="480">
        <HTMLResource><![CDATA[<a href="https://play.google.com/store/apps/details?id=com.example.game">Play now</a>]]></HTMLResource>
        <TrackingEvents><Tracking event="creativeView">${server.url}/track/endcard</Tracking></TrackingEvents>
        </Companion></CompanionAds></Creative>"""

    /**
     * The ad is kept in the field so that end() destroys it even when an assertion fails.
     */
    private fun load(type: CreativeType?, adm: String): FullscreenAd<FullscreenAdListener, FullscreenAdOptions> =
        FullscreenAd(host, type, adm, listener).also {
            ad = it
            it.load(10.seconds)
            // Any first callback ends the wait, a load error as well as onLoad.
            assertTrue(await { events.isNotEmpty() })
        }

    /**
     * Goes straight to the loader: no listener, no screen, and the result comes back once the
     * whole wrapper chain is read.
     */
    private fun loadVast(adm: String): VastAdLoadResult = runBlocking { VastAdLoader(host)(adm) }

    /**
     * The tracker list goes into the failure message so a miss shows what did arrive.
     */
    private fun awaitTrackers(vararg expected: String) = assertTrue(trackers().toString(), await { trackers().containsAll(expected.toList()) })

    @Test
    fun initSetsTheContextUserAgentAndLoggerOfTheHttpClient() {
        assertEquals(RuntimeEnvironment.getApplication(), ApplicationContext())
        logged.clear()
        runBlocking { httpClientInstance().get("${server.url}/track/ping") }
        assertTrue(logged.toString(), logged.any { "/track/ping" in it })
        assertEquals(USER_AGENT, UserAgentService()())
    }

    @Test
    fun vastVideoPlaysWithItsTrackersThenTheEndCardClosesAfterItsDelay() {
        load(CreativeType.VAST, vast(linear() + endCard)).show(FullscreenAdOptions(VastOptions(VastRenderer = rendererInTime)))
        val screen = startedScreen(host)
        idle(1.0)
        AdnScreens.renderFirstFrame(screen)
        idle(1.0)
        assertTrue(tap(screen, "Learn more"))
        assertEquals("https://play.google.com/store/apps/details?id=com.example.game", shadowOf(host).nextStartedActivity.dataString)
        assertTrue(await { "onComplete" in events }) // the video ends, the end card shows with its 5 s close countdown
        assertClosesAfter(5, screen)
        assertEquals(listOf("onLoad", "onShow", "onImpression", "onClick", "onComplete", "onHide"), events)
        assertTrue(screen.isFinishing)
        awaitTrackers("impression", "start", "progress", "complete", "endcard", "close")
        // the click's macros: the play head, the media file's url and a cache buster
        val click = trackers().single { it.startsWith("click") }
        assertTrue(click, Regex("click\\?at=00:00:0\\d\\.\\d{3}&asset=http%3A%2F%2F127.0.0.1%3A\\d+%2Fcreatives%2Fvideo.mp4&cb=\\d{8}").matches(click))
    }

    /** The close button in the top right corner comes [seconds] after the countdown starts, not before. */
    private fun assertClosesAfter(seconds: Int, screen: Activity) {
        val start = SystemClock.uptimeMillis()
        idle(0.5) // the video part fades out
        // Right after the fade the countdown has just begun, so no button is there yet.
        assertFalse(tapTopEnd(screen))
        assertTrue("${texts(screen)} $events", await { tapTopEnd(screen) })
        // The 200 ms slack allows for idle's 250 ms and await's 100 ms steps. With 5 s, that is at
        // least 4800 ms after start.
        assertTrue(SystemClock.uptimeMillis() - start >= seconds * 1000 - 200)
        idle(0.5)
    }

    @Test
    fun mraidAdOpensItsLinkAndClosesOnTheScriptsCommands() {
        load(CreativeType.MRAID, URL("${server.url}/creatives/ad.html").readText())
            .show(FullscreenAdOptions(mraidOptions = AdWebViewOptions(closeDelaySeconds = 30)))
        val screen = startedScreen(host)
        idle(1.0)
        navigate(screen, "mraid://open?url=https%3A%2F%2Fexample.com%2Fgame")
        idle(0.5)
        assertEquals("https://example.com/game", shadowOf(host).nextStartedActivity.dataString)
        assertFalse(tapTopEnd(screen)) // 30 s to wait for the close button
        navigate(screen, "mraid://close")
        idle(0.5)
        assertEquals(listOf("onLoad", "onShow", "onImpression", "onClick", "onComplete", "onHide"), events)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun staticAdCountsALinkTapAsAClickAndClosesAtOnceWithoutDelay() {
        // A null type renders the markup as a static ad.
        load(null, "<html><body><a href=\"market://details?id=com.example.game\">Get it</a></body></html>")
            .show(FullscreenAdOptions(staticOptions = AdWebViewOptions(closeDelaySeconds = 0)))
        val screen = startedScreen(host)
        idle(0.5)
        // The result is true when the ad's WebView client takes the link over instead of loading
        // it.
        assertTrue(navigate(screen, "market://details?id=com.example.game"))
        idle(0.5)
        assertEquals("market://details?id=com.example.game", shadowOf(host).nextStartedActivity?.dataString)
        // With a delay of 0 the close button is tapped at once, without awaiting it.
        assertTrue(tapTopEnd(screen))
        idle(0.5)
        assertEquals(listOf("onLoad", "onShow", "onImpression", "onClick", "onComplete", "onHide"), events)
    }

    @Test
    fun vastOptionsRendererSlotsReachTheScreen() {
        val renderer = defaultVastRenderer(
            ReplayButton = { null },
            CTAButton = { defaultCTAButton(text = "Install now") },
            ProgressBar = { null },
        )
        load(CreativeType.VAST, vast(linear() + endCard)).show(FullscreenAdOptions(VastOptions(VastRenderer = renderer)))
        val screen = startedScreen(host)
        idle(1.0)
        AdnScreens.renderFirstFrame(screen)
        idle(1.0)
        assertTrue(texts(screen).contains("Install now"))
        assertFalse(texts(screen).contains("Learn more"))
        assertTrue(await { "onComplete" in events })
        idle(1.0)
        assertFalse(tapTopStart(screen)) // the end card has no replay button
    }

    @Test
    fun skipAndCloseWaitForTheirDelays() {
        // Skipping is allowed 3 s into the video. The end card's close button comes 2 s after its
        // countdown starts.
        val options = VastOptions(overrideSkipEnabled = true, overrideSkipEnabledDelaySeconds = 3, closeDelaySeconds = 2, VastRenderer = rendererInTime)
        load(CreativeType.VAST, vast(linear() + endCard)).show(FullscreenAdOptions(options))
        val screen = startedScreen(host)
        idle(0.5)
        AdnScreens.renderFirstFrame(screen)
        assertTrue(await { "1" in texts(screen) }) // the skip countdown: a second left
        // The button is not tappable while the skip countdown runs.
        assertFalse(tapTopEnd(screen))
        assertTrue(await { tapTopEnd(screen) })
        assertTrue(await { "onSkip" in events })
        assertClosesAfter(2, screen)
        assertEquals(listOf("onLoad", "onShow", "onImpression", "onSkip", "onHide"), events)
        // The skip delay is 3 s, and the await steps may carry the play head into the fourth
        // second.
        assertTrue(await { trackers().any { Regex("skip\\?at=00:00:0[34]\\.\\d{3}").matches(it) } })
        // A skipped video never hits its complete tracker.
        assertFalse(trackers().contains("complete"))
    }

    @Test
    fun wrapperChainAddsEachWrappersTrackersToTheInlineAd() {
        val ad = loadVast(URL("${server.url}/creatives/vast_wrapper.xml").readText()).renderAd!!
        // The inline ad's trackers come first, then those each wrapper added.
        assertEquals(listOf("${server.url}/track/impression", "${server.url}/track/wrapper-impression"), ad.impressionTracking)
        assertEquals(listOf("${server.url}/track/start", "${server.url}/track/wrapper-start"), ad.linear.tracking.start)
        assertEquals("${server.url}/creatives/video.mp4", ad.linear.networkMediaResource)
    }

    @Test
    fun theBestMediaFileThatCanBeHadIsChosenTheOthersAreReported() {
        val files = media("wide.mp4", 1920, 1080) + media("video.mp4", 640, 960) + media("missing.mp4", 320, 480) +
            media("player.js", 320, 480, "application/javascript")
        val ad = loadVast(vast(linear(mediaFiles = files))).renderAd!!
        assertEquals("${server.url}/creatives/video.mp4", ad.linear.networkMediaResource)
        // The missing file is tried first. Neither the landscape file nor the script is ever
        // fetched.
        assertEquals(listOf("/creatives/missing.mp4", "/creatives/video.mp4"), server.requests.map { it.path }.filter { it.startsWith("/creatives/") })
        awaitTrackers("error?code=401")
    }

    @Test
    fun loadErrorsHitTheErrorTrackersWithTheirVastCodes() {
        fun wrapper(uri: String) = """<VAST version="4.0"><Ad><Wrapper><VASTAdTagURI>$uri</VASTAdTagURI>
            <Error>${server.url}/track/wrapper-error?code=[ERRORCODE]</Error></Wrapper></Ad></VAST>"""
        // A VAST with no Ad gives no ad to render, and its own error tracker gets code 303.
        assertNull(loadVast("""<VAST version="4.0"><Error>${server.url}/track/no-ad?code=[ERRORCODE]</Error></VAST>""").renderAd)
        // The XML is never closed.
        assertEquals("VastXmlParsingError", loadVast("<VAST><Ad>").error?.name)
        loadVast(wrapper("${server.url}/creatives/ad.html")) // not XML
        loadVast(wrapper("${server.url}/creatives/none.xml")) // 404
        loadVast(vast(linear(mediaFiles = media("player.js", 320, 480, "application/javascript"))))
        loadVast(vast(""))
        // containsAll ignores the order in which the background hits land.
        awaitTrackers("no-ad?code=303", "wrapper-error?code=100", "wrapper-error?code=300", "error?code=403", "error?code=400")
    }

    @Test
    fun mraidLoadTimesOutWhenItsPageNeverLoads() {
        // The page never finishes and its progress stays 0.
        PageLoadingWebView.loadPages = false
        // This does not go through load(), because its await would idle the looper past the 2 s
        // timeout before the check at 1.5 s.
        ad = FullscreenAd(host, CreativeType.MRAID, "<script src=\"mraid.js\"></script>", listener).apply { load(2.seconds) }
        idle(1.5)
        assertEquals(emptyList<String>(), events)
        idle(1.0)
        // At 2.5 s the 2 s timeout has passed, and it is the only callback.
        assertEquals(listOf("onLoadTimeout"), events)
    }

    companion object {
        const val USER_AGENT = "ChambouleTout/1.0 (welvavik test)"
        /**
         * The list is synchronized because the logger may be called off the test thread.
         */
        val logged: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
        val logger = object : Logger {
            override fun log(message: String) { logged += message }
        }
    }
}
