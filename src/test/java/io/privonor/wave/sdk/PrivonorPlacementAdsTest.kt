package io.privonor.wave.sdk

import android.app.Activity
import android.net.ConnectivityManager
import android.net.Uri
import android.view.Gravity
import android.webkit.WebView
import android.widget.FrameLayout
import com.iab.omid.library.adjoeio.Omid
import io.privonor.PrivonorScreens
import io.privonor.PrivonorScreens.all
import io.privonor.PrivonorScreens.shows
import io.privonor.PrivonorScreens.tap
import io.privonor.PrivonorScreens.views
import io.privonor.PrivonorTestServer
import io.privonor.PrivonorTestServer.awaitMain
import io.privonor.server.PrivonorServer
import io.privonor.server.PrivonorSsp
import io.privonor.wave.AdNetworkParams
import io.privonor.wave.R
import io.privonor.wave.ServiceLocator
import io.privonor.wave.ad.AdType
import io.privonor.wave.api.billing_tracker.service.v1.NotifyRequest
import io.privonor.wave.api.shared.placement.v1.PlacementType
import io.privonor.wave.api.ssp.service.v1.RequestAdRequest
import io.privonor.wave.mediation.AdapterManifest
import io.privonor.wave.sdk.banner.PrivonorBannerAdListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * PrivonorWave's placement ads against the stand-in: interstitial (MRAID page) and rewarded (VAST video,
 * end card, install prompt) shown by WaveAdViewActivity, the banner in the host's content, the Privonor DSP as the
 * network they load through; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner::class)
class PrivonorPlacementAdsTest {
    private lateinit var server: PrivonorServer
    private lateinit var host: Activity
    private val events = mutableListOf<String>()

    private val loads = object : PrivonorAdListener {
        override fun onAdLoaded(placementId: String) { events += "loaded $placementId" }
        override fun onError(e: Exception) { events += "load failed: ${e.message}" }
    }
    private val shows = object : PrivonorRewardedAdShowListener {
        override fun onShow() { events += "shown" }
        override fun onClose() { events += "closed" }
        override fun onError(e: Exception) { events += "show failed: ${e.message}" }
        override fun onAdExpired() { events += "expired" }
        override fun onAdRewarded(amount: Float) { events += "rewarded $amount" }
    }
    private val banners = object : PrivonorBannerAdListener {
        override fun onAdReady() { events += "ready" }
        override fun onAdShown() { events += "shown" }
        override fun onAdLoadFailed(e: Exception) { events += "load failed: ${e.message}" }
        override fun onAdDestroyed() { events += "destroyed" }
    }

    @Before
    fun start() {
        server = PrivonorTestServer.start()
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PrivonorScreens.installPlayStore(host)
        // placements of their own: other tests and examples keep the stand-in's loaded
        server.ssp.placement(INTERSTITIAL, PlacementType.VIDEO_INTERSTITIAL, "ad.html")
        server.ssp.placement(REWARDED, PlacementType.VIDEO_REWARDED, "vast_wrapper.xml", 10f)
        server.ssp.placement(BANNER, PlacementType.BANNER, "banner.html")
    }

    @After
    fun resetStandIn() = with(server.ssp) {
        noFill = false
        expirySeconds = 3600
        bannerRefreshSeconds = 60
    }

    private companion object {
        const val INTERSTITIAL = "ads-test-interstitial"
        const val REWARDED = "ads-test-rewarded"
        const val BANNER = "ads-test-banner"
    }

    private fun auctions(placement: String) = server.ssp.auctions.filterValues { it == placement }.keys

    @Test
    fun interstitialIsLoadedThroughTheSspShownAsItsPageAndClosableOnlyAfterItsDelay() {
        PrivonorWave.loadInterstitialAd(INTERSTITIAL, loads)
        awaitMain { events.isNotEmpty() }
        assertEquals(listOf("loaded $INTERSTITIAL"), events)
        assertEquals(INTERSTITIAL, (server.received("SSPService/RequestAd").last().message as RequestAdRequest).ad_unit_id)
        assertTrue(PrivonorWave.isInterstitialAdAvailable(INTERSTITIAL))

        val shownAt = System.currentTimeMillis()
        PrivonorWave.showInterstitialAd(host, INTERSTITIAL, shows)
        val controller = PrivonorScreens.open()!!
        val screen = controller.get()
        PrivonorScreens.finishPageLoads(screen)
        val page = all(screen.findViewById<FrameLayout>(R.id.ad_container)!!).filterIsInstance<WebView>().single()
        assertTrue(shadowOf(page).lastLoadDataWithBaseURL.data.contains("Knock down every can!"))
        awaitMain { "shown" in events }
        assertEquals(listOf("page https://mraid.sdk.example", "countdown"), shows(screen))
        // the page's button calls mraid.open: the click goes through the S2S click to the store
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "mraid://open?url=" + Uri.encode(PrivonorSsp.STORE_URL))
        awaitMain { shadowOf(screen).peekNextStartedActivity() != null }
        val store = shadowOf(screen).nextStartedActivity
        assertEquals("com.android.vending", store.`package`)
        assertTrue(store.dataString, store.dataString!!.startsWith(PrivonorSsp.STORE_URL + "&referrer=privonor_auction"))

        awaitMain { screen.findViewById<FrameLayout>(R.id.close)!!.isShown }
        assertTrue(System.currentTimeMillis() - shownAt >= 5_000) // the stand-in's skip button comes after 5 s
        assertTrue(tap(screen, R.id.close))
        assertTrue(awaitMain { screen.isFinishing })
        controller.pause().stop().destroy()
        awaitMain { "closed" in events }
        assertEquals(listOf("loaded $INTERSTITIAL", "shown", "closed"), events)
        assertFalse(PrivonorWave.isInterstitialAdAvailable(INTERSTITIAL))
        val auction = auctions(INTERSTITIAL).single { id -> server.received("S2SWrapperService/Click").any { id in it.toString() } }
        assertTrue(server.received("BillingTrackerService/Notify").any { (it.message as NotifyRequest).tracking.auction.id == auction })
    }

    @Test
    fun rewardedVastThroughItsWrapperPlaysWithItsControlsThenEndCardAndInstallPromptAndRewardsOnceEarned() {
        PrivonorWave.loadRewardedAd(REWARDED, loads)
        awaitMain { events.isNotEmpty() }
        assertEquals(listOf("loaded $REWARDED"), events)
        assertTrue(server.received("/creatives/vast_inline.xml").isNotEmpty()) // the wrapped VAST
        assertTrue(awaitMain { server.received("/creatives/video.mp4").isNotEmpty() }) // the media file, cached as it loaded
        PrivonorScreens.awaitInstallPrompt(server)
        PrivonorWave.showRewardedAd(host, REWARDED, shows)
        val controller = PrivonorScreens.open()!!
        val screen = controller.get()
        assertEquals(listOf("video video.mp4", "mute", "countdown"), shows(screen).map { it.substringBefore(" \"") })
        assertTrue(tap(screen, R.id.mute))
        PrivonorScreens.playVideo(screen, 2_000, realTime = true) { if (it == 1_000) assertFalse(events.toString(), events.any { e -> e.startsWith("rewarded") }) }
        awaitMain { "rewarded 10.0" in events }
        assertEquals(listOf("end card image", "countdown"), shows(screen))
        awaitMain { tap(screen, R.id.close) }
        assertTrue(shows(screen).toString(), "install prompt install_prompt.html?title=Chamboule%20Tout" in shows(screen))
        awaitMain { tap(screen, R.id.close) }
        assertTrue(awaitMain { screen.isFinishing })
        controller.pause().stop().destroy()
        awaitMain { "closed" in events }
        assertEquals(listOf("loaded $REWARDED", "shown", "rewarded 10.0", "closed"), events)
        val tracked = server.received("/track/").map { it.path.removePrefix("/track/") }
        assertTrue(tracked.toString(), tracked.containsAll(listOf("impression", "wrapper-impression", "start", "wrapper-start",
            "firstQuartile", "midpoint", "thirdQuartile", "complete", "mute", "endcard-view")))
        // the VAST's verification measured the video with Open Measurement
        val om = Omid.SDK.sessions.last { it.creativeType == "VIDEO" }
        assertEquals(setOf("loaded", "impression", "start", "volumeChange", "firstQuartile", "midpoint", "thirdQuartile", "complete"),
            om.events.map { it.substringBefore(' ') }.toSet())
        assertTrue(om.isFinished)
    }

    @Test
    fun bannerShowsAtTheBottomOfTheContentRefreshesOnItsPeriodUnlessStoppedAndIsDestroyed() {
        server.ssp.bannerRefreshSeconds = 2
        fun banner() = views<WebView>(host).singleOrNull()
        // the next banner the host shows, its page loaded as on a device
        fun next(old: WebView?): WebView {
            awaitMain { banner().let { it != null && it !== old && PrivonorScreens.source(it) != null } }
            return banner()!!.also { shadowOf(it).webViewClient.onPageFinished(it, it.url) }
        }
        PrivonorWave.loadBannerAd(host, BANNER, PrivonorBannerConfig(), banners)
        awaitMain { events.isNotEmpty() }
        assertEquals(listOf("ready"), events)
        assertNull(banner())
        PrivonorWave.showBannerAd(BANNER)
        val first = next(null)
        awaitMain { "shown" in events }
        assertEquals("https://banner.example/$BANNER", PrivonorScreens.source(first))
        val container = first.parent as FrameLayout
        assertEquals(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, (container.layoutParams as FrameLayout.LayoutParams).gravity)
        assertEquals(50, (first.layoutParams.height / host.resources.displayMetrics.density).toInt())

        val second = next(first) // refreshed after its 2 s
        awaitMain { events.count { it == "shown" } == 2 }
        PrivonorWave.stopBannerAutoRefresh(BANNER)
        PrivonorScreens.letPass(3_000)
        assertSame(second, banner())
        PrivonorWave.startBannerAutoRefresh(BANNER)
        next(second)

        PrivonorWave.destroyBannerAd(BANNER)
        awaitMain { "destroyed" in events }
        assertNull(banner())
        assertFalse(container.isShown)
        assertEquals("destroyed", events.last())
    }

    @Test
    fun privonorDspAdaptersAreTheNetworkEachFormatLoadsThrough() {
        val adapters = ServiceLocator.adapterState
        assertSame(AdNetworkParams.interstitialAdapter, adapters.getAdapter(AdapterManifest.PRIVONOR, AdType.INTERSTITIAL))
        assertSame(AdNetworkParams.videoAdapter, adapters.getAdapter(AdapterManifest.PRIVONOR, AdType.VIDEO_REWARDED))
        assertSame(AdNetworkParams.bannerAdapter, adapters.getAdapter(AdapterManifest.PRIVONOR, AdType.BANNER))
    }

    @Test
    fun aRetrievedAdIsReusedUntilItExpires() {
        server.ssp.placement("reused", PlacementType.VIDEO_INTERSTITIAL, "ad.html")
        server.ssp.expirySeconds = 2
        PrivonorWave.loadInterstitialAd("reused", loads)
        awaitMain { events.isNotEmpty() }
        PrivonorWave.loadInterstitialAd("reused", loads)
        awaitMain { events.size == 2 }
        assertEquals(listOf("loaded reused", "loaded reused"), events)
        assertEquals(1, auctions("reused").size) // one request: the second load got the kept ad

        awaitMain { !PrivonorWave.isInterstitialAdAvailable("reused") }
        PrivonorWave.showInterstitialAd(host, "reused", shows)
        awaitMain { events.size == 4 }
        assertEquals(listOf("expired", "show failed: Ad has expired"), events.drop(2))
        PrivonorWave.loadInterstitialAd("reused", loads)
        awaitMain { events.size == 5 }
        assertEquals(2, auctions("reused").size)
    }

    @Test
    fun noFillAShowWithoutALoadedAdAndAShowOfflineAnswerTheirListenersWithErrors() {
        PrivonorWave.showRewardedAd(host, "never-loaded", shows)
        awaitMain { events.isNotEmpty() }
        assertEquals(listOf("show failed: Ad is not available"), events)
        val connectivity = host.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, null) // offline
        PrivonorWave.showInterstitialAd(host, INTERSTITIAL, shows)
        awaitMain { events.size == 2 }
        assertEquals("show failed: No Internet Connection", events[1])
        events.clear()
        server.ssp.noFill = true // each load's request is retried 3 times before it fails
        PrivonorWave.loadRewardedAd("unfilled", loads)
        PrivonorWave.loadBannerAd(host, "unfilled-banner", PrivonorBannerConfig(), banners)
        awaitMain { events.size == 3 }
        assertEquals(listOf("destroyed", "load failed: Error Loading Ad", "load failed: Error Loading Ad"), events.sorted())
    }
}
