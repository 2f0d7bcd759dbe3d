package io.adn.sdk

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebView
import io.adn.sdk.internal.ui.fullscreen.FullscreenAdActivity
import io.adn.sdk.publisher.AdnAdError
import io.adn.sdk.publisher.AdnAdInfo
import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnAdRequest
import io.adn.sdk.publisher.AdnFullscreenAd
import io.adn.sdk.publisher.AdnFullscreenAdListener
import io.adn.sdk.publisher.AdnSdk
import io.adn.AdnScreens.click
import io.adn.AdnScreens.finishPageLoads
import io.adn.AdnScreens.renderFirstFrame
import io.adn.AdnTestServer
import io.adn.server.AdnBidder
import java.time.Duration
import org.json.JSONObject
import start.AdnNativeHostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/**
 * io.adn's ads against the stand-in bidder: interstitial and rewarded shown in FullscreenAdActivity, and a native ad
 * rendered by its host (AdnNativeHostActivity) with its clicks routed to the host's in-app browser or out of the app.
 */
@RunWith(RobolectricTestRunner::class)
class AdnAdsTest {
    /**
     * One server for all tests, so start() resets whatever the previous test changed on it.
     */
    private val server = AdnTestServer.server
    private val events = mutableListOf<String>()
    private val looper = shadowOf(Looper.getMainLooper())
    private lateinit var host: Activity

    @Before
    fun start() {
        // The server outlives each test. Clearing its log, giving it a fresh bidder and dropping
        // any forced failure keeps one test's settings out of the next.
        server.requests.clear()
        server.bidder = AdnBidder(server)
        server.failWith = 0
        AdnSdk.initialize(RuntimeEnvironment.getApplication()) {}
        // Ads are shown from this plain Activity; the screens they start are recorded on its
        // shadow.
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    private val listener = object : AdnFullscreenAdListener {
        override fun onAdLoaded(adInfo: AdnAdInfo) { events += "loaded ${adInfo.creativeId}" }
        override fun onAdLoadFailed(error: AdnAdError) { events += "load failed ${error.errorCode}" }
        override fun onAdShown(adInfo: AdnAdInfo?) { events += "shown" }
        override fun onAdShowFailed(adInfo: AdnAdInfo?, error: AdnAdError) { events += "show failed" }
        override fun onAdClosed(adInfo: AdnAdInfo?) { events += "closed" }
        override fun onAdImpression(adInfo: AdnAdInfo?) { events += "impression" }
        override fun onAdClicked(adInfo: AdnAdInfo?) { events += "clicked" }
        override fun onAdRewarded(adInfo: AdnAdInfo?) { events += "rewarded" }
    }

    /**
     * Looper time in 250 ms steps, four per second. For example, idle(6) is 24 steps: 6 s of
     * clock, but only about 0.5 s of real sleep.
     */
    private fun idle(seconds: Long) = repeat(seconds.toInt() * 4) {
        looper.idleFor(Duration.ofMillis(250))
        Thread.sleep(20) // the SDK's IO work and the stand-in answer meanwhile
    }

    /**
     * A 20 s real-time limit. On failure, the assert message lists the events heard so far.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        var met = condition()
        while (!met && System.currentTimeMillis() < deadline) {
            looper.idle()
            Thread.sleep(10)
            met = condition()
        }
        assertTrue(events.toString(), met)
    }

    /**
     * A tracker hit becomes its path after /track/ plus any query. For example, /track/click with
     * x=1 gives "click?x=1". Order follows the server's request log.
     */
    private fun tracked(): List<String> = server.requests.filter { it.path.startsWith("/track/") }
        .map { it.path.removePrefix("/track/") + (it.query?.let { q -> "?$q" } ?: "") }

    /** Loads ad, shows it and starts the FullscreenAdActivity it asks for. */
    private fun loadAndShow(ad: AdnFullscreenAd, request: AdnAdRequest): ActivityController<FullscreenAdActivity> {
        ad.load(request)
        // Any first event ends the wait, a load failure included.
        waitFor { events.isNotEmpty() }
        ad.show()
        looper.idle()
        // The intent the show asked for is taken from the host and started by hand. If nothing was
        // started, assigning the null to Intent fails here.
        val intent: Intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(FullscreenAdActivity::class.java, intent).setup()
    }

    @Test
    fun interstitialFetchesItsBidPlaysTheVideoAndEndCardAndReportsEachEvent() {
        val ad = AdnSdk.getInterstitialAdInstance(host, listener)
        val screen = loadAndShow(ad, AdnAdRequest.AdBidFetchRequest(AdnAdPlacement.INTERSTITIAL)).get()
        // Exactly one bid request, because start() cleared the log.
        val imp = JSONObject(server.received("/rtb/bid").single().body).getJSONArray("imp").getJSONObject(0)
        // An interstitial asks for a non-rewarded impression.
        assertEquals(0, imp.getInt("rewarded"))
        idle(1)
        finishPageLoads(screen) // the end card loads while the video plays
        // Without a decoder, the first frame must be sent by hand before the video counts as
        // playing.
        renderFirstFrame(screen)
        idle(1)
        // The tap is retried until it lands, so "clicked" is recorded once, by the tap that
        // succeeds.
        waitFor { click(screen, "Install") } // the button slides in after a second
        assertTrue(click(screen, "Mute/Unmute"))
        idle(6) // the video plays to its end, the close button shows after 5 s
        // This Close ends the video scene and brings up the end card.
        assertTrue(click(screen, "Close"))
        idle(1)
        // The end card's close button waits out a delay of its own.
        idle(6)
        // The end card's Close, which finishes the screen.
        assertTrue(click(screen, "Close"))
        idle(1)
        // A single "closed" for both scenes, and no "rewarded" for an interstitial.
        assertEquals(listOf("loaded vast_inline", "shown", "impression", "clicked", "closed"), events)
        assertTrue(screen.isFinishing)
        // the VAST trackers (mute too), the CTA's click tracker and each scene's close with its macros
        assertEquals(setOf("impression", "start", "firstQuartile", "complete", "mute", "click?x=[click_coordinate_x]&y=[click_coordinate_y]",
            "sceneClose?type=video&close=user", "sceneClose?type=endcard&close=user"), tracked().toSet())
    }

    @Test
    fun rewardedClosesLaterAndRewardsOnlyTheUserWhoClosesIt() {
        // A wrapper VAST, so the SDK must follow it to the inline ad.
        server.bidder.fullscreenCreative = "vast_wrapper.xml"
        val ad = AdnSdk.getRewardedAdInstance(host, listener)
        val screen = loadAndShow(ad, AdnAdRequest.AdBidFetchRequest(AdnAdPlacement.REWARDED)).get()
        val request = JSONObject(server.received("/rtb/bid").single().body)
        // A rewarded placement sets the rewarded flag in the bid request.
        assertEquals(1, request.getJSONArray("imp").getJSONObject(0).getInt("rewarded"))
        idle(1)
        finishPageLoads(screen)
        renderFirstFrame(screen)
        idle(8)
        assertFalse(click(screen, "Close")) // an interstitial's would show after 5 s
        // Polled a second at a time until the rewarded close button appears.
        waitFor { idle(1); click(screen, "Close") }
        idle(1)
        waitFor { idle(1); click(screen, "Close") } // the end card's
        idle(1)
        // "rewarded" comes before "closed": the reward is given when the user closes.
        assertEquals(listOf("loaded vast_wrapper", "shown", "impression", "rewarded", "closed"), events)
        // the wrapper's trackers fire with the inline ad's
        assertTrue(tracked().containsAll(listOf("wrapper-impression", "wrapper-start", "impression", "start")))

        // A payload handed in (as a mediation server passes it on): closed by the system, it pays nothing.
        events.clear()
        val payload = JSONObject(server.bidder.bid(request)).getJSONObject("bid").toString()
        val second = AdnSdk.getRewardedAdInstance(host, listener)
        val controller = loadAndShow(second, AdnAdRequest.AdBidRequest(AdnAdPlacement.REWARDED, payload))
        idle(1)
        renderFirstFrame(controller.get())
        idle(1)
        // The screen is torn down without a Close tap, as the system would do it, so no reward
        // follows.
        controller.pause().stop().destroy()
        idle(1)
        // Still the single bid request from the first load: a handed-in payload is not fetched
        // again.
        assertEquals(1, server.received("/rtb/bid").size)
        assertEquals(listOf("loaded vast_wrapper", "shown", "impression", "closed"), events)
    }

    @Test
    fun htmlCreativePreloadsInTheHostAndShowsInTheAdScreen() {
        server.bidder.fullscreenCreative = "vast_html.xml"
        val ad = AdnSdk.getInterstitialAdInstance(host, listener)
        ad.load(AdnAdRequest.AdBidFetchRequest(AdnAdPlacement.INTERSTITIAL))
        // Up to 20 s. The page only finishes when told to, so each round sends the page-finished
        // call again.
        repeat(20) { if (events.isEmpty()) { idle(1); finishPageLoads(host) } } // its page preloads in the host's window
        ad.show()
        looper.idle()
        // Built by hand, as in loadAndShow, but without its wait for an event.
        val screen = Robolectric.buildActivity(FullscreenAdActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        idle(1)
        finishPageLoads(screen)
        idle(6)
        assertTrue(click(screen, "Close"))
        idle(1)
        assertEquals(listOf("loaded vast_html", "shown", "impression", "closed"), events)
        assertEquals(1, server.received("/creatives/ad.html").size) // downloaded once, at load
        // Only the impression: no video trackers and no sceneClose for the HTML creative.
        assertEquals(listOf("impression"), tracked())
    }

    @Test
    fun loadFailsOnNoFillServerErrorAndTimeout() {
        // Each load must end in exactly one event.
        fun load(): String {
            events.clear()
            AdnSdk.getInterstitialAdInstance(host, listener).load(AdnAdRequest.AdBidFetchRequest(AdnAdPlacement.INTERSTITIAL))
            waitFor { events.isNotEmpty() }
            return events.single()
        }
        server.bidder.noFill = true
        // No fill fails with 303.
        assertEquals("load failed 303", load())
        // noFill is still set, but the server error comes first and gives 302.
        server.failWith = 500
        assertEquals("load failed 302", load())
        server.failWith = 0
        server.bidder.noFill = false
        // The bid answers after 3 s of real time, while the load timeout runs on looper time.
        server.bidder.delayMs = 3000
        events.clear()
        AdnSdk.getInterstitialAdInstance(host, listener).load(AdnAdRequest.AdBidFetchRequest(AdnAdPlacement.INTERSTITIAL))
        // No timeout yet at 89 s of looper clock; by 91 s the load has failed with 101.
        looper.idleFor(Duration.ofSeconds(89))
        assertEquals(emptyList<String>(), events)
        looper.idleFor(Duration.ofSeconds(2))
        assertEquals(listOf("load failed 101"), events)
        Thread.sleep(3500) // the late bid changes nothing
        looper.idle()
        assertEquals(listOf("load failed 101"), events)
    }

    /**
     * Fakes a user-tapped, main-frame GET, so the client decides as it would for a link in the
     * page. True means the client took the URL over from the WebView.
     */
    private fun navigate(web: WebView, url: String) = shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    })

    /**
     * The host loads on creation. Its first three events are metadata, load and impression, which
     * tests then drop.
     */
    private fun nativeHost(): AdnNativeHostActivity {
        val host = Robolectric.buildActivity(AdnNativeHostActivity::class.java).setup().get()
        waitFor { host.events.size >= 3 }
        idle(2)
        return host
    }

    @Test
    fun nativeAdRendersInItsHostCountsItsImpressionAndOpensClicksInTheHostsBrowser() {
        val host = nativeHost()
        assertEquals(listOf("metadata loaded: Chamboule Tout", "loaded native-1", "impression"), host.events)
        val request = JSONObject(server.received("/rtb/bid").single().body).getJSONArray("imp").getJSONObject(0)
        assertTrue(request.has("native"))
        assertTrue(click(host, "Install")) // the button the host wired through AdnNativeAdScope
        idle(1)
        // Set only once the click has opened the in-app browser.
        val browser = host.browser!!
        assertEquals(listOf("in-app browser ${server.url}/creatives/landing.html", "clicked"), host.events.drop(3))
        // the landing page's store link leaves the browser for the store app
        val web = browser.getView() as WebView
        // True: the store link does not load in the WebView.
        assertTrue(navigate(web, "market://details?id=com.example.game"))
        assertEquals("market://details?id=com.example.game", shadowOf(host).nextStartedActivity.dataString)
        // Releasing the browser sends the browser_closed tracker asserted below.
        browser.release()
        idle(1)
        assertEquals(listOf("native-impression", "native-click?element=cta", "post-click?event=browser_started&page=0",
            "post-click?event=browser_closed&page=0"), tracked())
    }

    @Test
    fun nativeClicksOnDeeplinksSkipTheInAppBrowser() {
        // A link in the app's own scheme goes to the host's internal deeplink handling.
        server.bidder.nativeLinkUrl = "chambouletout://level/3"
        val internal = nativeHost()
        assertTrue(click(internal, "Install"))
        idle(1)
        assertEquals(listOf("internal deeplink chambouletout://level/3", "clicked"), internal.events.drop(3))

        // A store link opens the store app directly, and the host hears only the click.
        server.bidder.nativeLinkUrl = "market://details?id=com.example.game"
        // A fresh host and a fresh load for each link.
        val store = nativeHost()
        assertTrue(click(store, "Install"))
        idle(1)
        assertEquals(listOf("clicked"), store.events.drop(3))
        assertEquals("market://details?id=com.example.game", shadowOf(store).nextStartedActivity.dataString)
    }
}
