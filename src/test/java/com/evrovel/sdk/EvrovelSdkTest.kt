package com.evrovel.sdk

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapters.EvrovelMediationAdapter
import com.applovin.sdk.AppLovinSdk
import com.evrovel.sdk.Unity.CallbackInterface
import com.evrovel.sdk.Unity.UnityWrapper
import com.evrovel.server.EvrovelAdServer
import org.junit.After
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
import start.EvrovelMaxExample
import start.EvrovelMaxExample.until
import java.time.Duration
import java.util.Collections

/** The evrovel SDK's jobs as Unity's C# (UnityWrapper) and AppLovin MAX (the adapter) run them, against the ad server stand-in. */
@RunWith(RobolectricTestRunner::class)
class EvrovelSdkTest {
    private lateinit var server: EvrovelAdServer
    private lateinit var activity: Activity
    /**
     * Synchronized because callbacks may come from the SDK's threads while until polls the list.
     */
    private val log: MutableList<String> = Collections.synchronizedList(ArrayList())
    private val looper get() = shadowOf(Looper.getMainLooper())

    private val callback = object : CallbackInterface {
        override fun IOnReady(config: String) { log.add("ready") }
        override fun IOnInsights(pid: Int, lastEventPid: Int, insights: String) { log.add("insights $pid $lastEventPid $insights") }
        override fun IOnLoadStart(adUnitId: String) { log.add("loadStart $adUnitId") }
        override fun IOnLoad(adUnitId: String, width: Int, height: Int) { log.add("load $adUnitId $width $height") }
        override fun IOnLoadFail(adUnitId: String, code: Int, message: String) { log.add("loadFail $adUnitId $code $message") }
        override fun IOnBid(adUnitId: String, price: Float, expirationTime: Int) { log.add("bid $adUnitId $price $expirationTime") }
        override fun IOnShow(adUnitId: String) { log.add("show $adUnitId") }
        override fun IOnShowFail(adUnitId: String, code: Int, message: String) { log.add("showFail $adUnitId $code") }
        override fun IOnReward(adUnitId: String) { log.add("reward $adUnitId") }
        override fun IOnClose(adUnitId: String) { log.add("close $adUnitId") }
        override fun IOnClick(adUnitId: String) { log.add("click $adUnitId") }
    }

    @Before
    fun setUp() {
        // Each placement's size and price come back in the callbacks, e.g. "load inter 320 480"
        // and "bid inter 1.5 3600".
        server = EvrovelAdServer("app-1").AddPlacement("inter", 2, 320, 480, 1.5)
            .AddPlacement("rewarded", 3, 320, 480, 2.0).AddPlacement("banner", 1, 320, 50, 0.5)
        // The plugin is cleared and repointed before any UnityWrapper is made, so init builds a
        // new plugin against this test's server.
        EvrovelPlugin._instance = null
        EvrovelPlugin._serverUrl = server.url
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() = server.Stop()

    private fun unity(): UnityWrapper {
        val unity = UnityWrapper(activity, "app-1", callback)
        // The constructor returns before the placements arrive; "ready" marks that they have.
        until { log.contains("ready") }
        return unity
    }

    /**
     * A refreshed banner adds a new ad with the same id, so the last one is the one in use.
     */
    private fun webView(id: String) = EvrovelPlugin._instance._ads.last { it._id == id }._loader.webView

    private fun loaded(unity: UnityWrapper, id: String) {
        unity.Load(id)
        EvrovelMaxExample.pageLoaded(id)
    }

    private fun renderer(): RendererBase {
        // Show posts its activity start, so idling first lets nextStartedActivity return it.
        looper.idle()
        val intent = shadowOf(activity).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<RendererBase>, intent).setup().get()
    }

    @Test
    fun initFetchesPlacementsAndReportsReady() {
        unity()
        assertEquals(setOf("inter", "rewarded", "banner"), EvrovelPlugin._instance._placements.keys)
        assertEquals(Placement.Types.Rewarded, EvrovelPlugin._instance._placements["rewarded"]!!._type)
        UnityWrapper(activity, "app-1", callback) // a second bridge is ready at once from the cached response
        // Both bridges report ready, two times in all.
        assertEquals(2, log.count { it == "ready" })
    }

    @Test
    fun interstitialIsBidLoadedShownClickedAndClosed() {
        val unity = unity()
        loaded(unity, "inter")
        assertEquals(listOf("ready", "loadStart inter", "bid inter 1.5 3600", "load inter 320 480"), log)
        // CansShow answers 1 for a loaded ad and 0 once it is showing.
        assertEquals(1, unity.CansShow("inter"))
        val client = shadowOf(webView("inter")).webViewClient
        // The creative's mraid.js is answered by the WebView client itself, without a network
        // fetch.
        val mraid = client.shouldInterceptRequest(webView("inter"), server.url + "/creative/mraid.js")
        assertTrue(mraid!!.data.readBytes().decodeToString().startsWith("window.mraid"))
        unity.Show("inter")
        val renderer = renderer()
        assertTrue(renderer is RendererPortrait)
        // The close zone stays hidden until the countdown ends.
        assertEquals(View.GONE, renderer.findViewById<View>(R.id.closeZone)!!.visibility)
        assertEquals(0, unity.CansShow("inter"))
        client.shouldOverrideUrlLoading(webView("inter"), server.url + "/landing")
        looper.idleFor(Duration.ofSeconds(RendererBase.CountdownSeconds.toLong()))
        renderer.findViewById<View>(R.id.closeZone)!!.performClick()
        assertEquals(listOf("show inter", "click inter", "close inter"), log.drop(4))
        assertTrue(renderer.isFinishing)
        until { server.tracked.size == 2 }
        // Only the event parameter of each tracking URL is compared.
        assertEquals(listOf("impression", "click"), server.tracked.map { it.substringAfter("event=").substringBefore("&") })
    }

    @Test
    fun rewardedRewardsOnlyAfterCountdownAndClosesFromTheCreative() {
        val unity = unity()
        loaded(unity, "rewarded")
        unity.Show("rewarded")
        val renderer = renderer()
        // Half a second before the countdown ends, back is ignored and no reward has come.
        looper.idleFor(Duration.ofMillis(RendererBase.CountdownSeconds * 1000L - 500))
        renderer.onBackPressed() // the countdown's last second: back doesn't close the ad yet
        assertFalse(renderer.isFinishing)
        assertTrue(log.none { it.startsWith("reward") })
        // Two more seconds end the countdown, so the creative's close gives the reward before
        // closing.
        looper.idleFor(Duration.ofSeconds(2))
        shadowOf(webView("rewarded")).webViewClient.shouldOverrideUrlLoading(webView("rewarded"), "mraid://close")
        // drop(4) skips ready, loadStart, bid and load.
        assertEquals(listOf("show rewarded", "reward rewarded", "close rewarded"), log.drop(4))
    }

    @Test
    fun bannerShowsHidesRefreshesAndCloses() {
        val unity = unity()
        // The position crosses the bridge as its ordinal.
        unity.CreateBanner("banner", NBanner.Position.BOTTOM.ordinal, true)
        loaded(unity, "banner")
        val first = webView("banner")
        unity.Show("banner")
        looper.idle()
        val view = first.parent as FrameLayout
        assertEquals(activity.findViewById<ViewGroup>(android.R.id.content), view.parent)
        unity.Hide("banner")
        looper.idle()
        assertEquals(View.GONE, view.visibility)
        unity.Show("banner")
        looper.idle()
        assertEquals(View.VISIBLE, view.visibility)
        looper.idleFor(Duration.ofSeconds(NBanner.RefreshSeconds.toLong()))
        // After RefreshSeconds the banner loads a new WebView; this waits until it exists.
        until { webView("banner") !== first }
        EvrovelMaxExample.pageLoaded("banner")
        // The new WebView takes the old one's place in the same container, and the old one is
        // detached.
        assertTrue(webView("banner") !== first && webView("banner").parent === view && first.parent == null)
        unity.Close("banner")
        looper.idle()
        assertNull(view.parent)
        assertEquals(listOf("loadStart banner", "bid banner 0.5 3600", "load banner 320 50", "show banner",
            "loadStart banner", "bid banner 0.5 3600", "load banner 320 50", "show banner", "close banner"), log.drop(1))
    }

    @Test
    fun recordedEventsAreQueuedAndSentWithTheSessionStart() {
        val unity = unity()
        unity.Record(2, 0, 0, "coins", 1000L, "100")
        unity.Record(1, 0, 1, "level_1", 2000L, "score=10")
        until { log.size == 3 }
        // Both recorded events reach the server after the session start. The session id is
        // stripped from the names before comparing.
        assertEquals(listOf("session start", "receive currency reward coins", "progression level_complete game level_1"),
            server.events.map { listOf(it.getString("type"), it.optString("name1"), it.optString("name2"), it.getString("name3")).filter { s -> s.isNotEmpty() && s != "null" }.joinToString(" ") }
                .map { it.replace(EvrovelPlugin._instance._session.id + " ", "") })
        assertTrue(log.last(), log.last().startsWith("insights 3 3 "))
    }

    @Test
    fun errorsReachTheCallbacks() {
        val unity = unity()
        unity.Load("unknown") // no such placement: nothing is created
        unity.Bid("inter")
        until { log.size == 2 }
        unity.Show("inter") // bid, not loaded
        looper.idle()
        // With the floor at 5, above the 1.5 price, the next fresh bid comes back as no fill
        // (-1.0, -1).
        unity.SetFloorPrice("inter", 5f)
        unity.Load("inter") // the held bid loads: no new bid
        EvrovelMaxExample.pageLoaded("inter")
        unity.Close("inter")
        looper.idle()
        unity.Load("inter")
        until { log.size == 8 }
        // A non-zero failWith makes the server answer with that status, and the status and body
        // reach loadFail.
        server.failWith = 500
        unity.Load("rewarded")
        until { log.size == 11 }
        // Setting failWith back to 0 turns the failure off again.
        server.failWith = 0
        unity.Load("rewarded")
        until { EvrovelPlugin._instance._ads.last()._loader != null }
        // The WebView error's code, description and URL are joined into the loadFail message.
        shadowOf(webView("rewarded")).webViewClient.onReceivedError(webView("rewarded"), -2, "unreachable", "x")
        // "{}" lacks auction_id, so the bid response is rejected with code 6.
        unity.LoadWithBidResponse("inter", "{}")
        assertEquals(listOf("ready", "bid inter 1.5 3600", "showFail inter 4", "loadStart inter", "load inter 320 480",
            "loadStart inter", "bid inter -1.0 -1", "loadFail inter 1 No fill",
            "loadStart rewarded", "bid rewarded -1.0 -1", "loadFail rewarded 3 HTTP 500 {\"error\":\"server failure\"}",
            "loadStart rewarded", "bid rewarded 2.0 3600", "loadFail rewarded 2 -2 unreachable x",
            "loadStart inter", "loadFail inter 6 Invalid bid response: No value for auction_id"), log)
        // Only two ads exist; the unknown placement made none.
        assertEquals(2, EvrovelPlugin._instance._ads.size)
    }

    @Test
    fun maxLoadsAndShowsThroughTheAdapter() {
        val max = ArrayList<String>()
        val listener = EvrovelMaxExample.Listener(max)
        val adapter = EvrovelMediationAdapter(AppLovinSdk.getInstance(activity))
        // An empty placement id only initializes the adapter.
        adapter.initialize(EvrovelMaxExample.Params("app-1", ""), activity) { status, _ -> max.add(status.name) }
        until { max.isNotEmpty() }
        val inter = EvrovelMaxExample.Params("app-1", "inter")
        adapter.loadInterstitialAd(inter, activity, listener)
        EvrovelMaxExample.pageLoaded("inter")
        adapter.showInterstitialAd(inter, activity, listener)
        renderer()
        adapter.showInterstitialAd(inter, activity, listener) // already shown
        looper.idle()
        EvrovelPlugin._instance._ads.last { it._id == "inter" }.Close()
        adapter.loadAdViewAd(EvrovelMaxExample.Params("app-1", "banner"), MaxAdFormat.BANNER, activity, listener)
        EvrovelMaxExample.pageLoaded("banner")
        // An unknown placement fails with SERVER_ERROR, with 3 after the code.
        adapter.loadAdViewAd(EvrovelMaxExample.Params("app-1", "unknown"), MaxAdFormat.BANNER, activity, listener)
        // Listener calls can trail the calls that caused them, so this waits for all eight.
        until { max.size == 8 }
        assertEquals(listOf(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS.name, "onInterstitialAdLoaded", "onInterstitialAdDisplayed",
            "onInterstitialAdDisplayFailed ${MaxAdapterError.AD_DISPLAY_FAILED.code}", "onInterstitialAdHidden",
            "onAdViewAdLoaded FrameLayout", "onAdViewAdDisplayed", "onAdViewAdLoadFailed ${MaxAdapterError.SERVER_ERROR.code} 3"), max)
    }
}
