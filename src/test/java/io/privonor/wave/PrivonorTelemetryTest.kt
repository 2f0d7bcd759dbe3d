package io.privonor.wave

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.iab.omid.library.adjoeio.Omid
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.impressionData.ImpressionData
import io.privonor.PrivonorTestServer
import io.privonor.PrivonorTestServer.awaitMain
import io.privonor.server.PrivonorSsp
import io.privonor.wave.AdEvent2.AdState2
import io.privonor.wave.AdEvent2.EventType2
import io.privonor.wave.ad.RetrievedAd
import io.privonor.wave.api.billing_tracker.service.v1.NotifyRequest
import io.privonor.wave.api.config.service.v1.Config
import io.privonor.wave.api.config.service.v1.ConfigRequest
import io.privonor.wave.api.event_tracker.service.v1.TrackRequest
import io.privonor.wave.api.s2s_wrapper.service.v1.ViewRequest
import io.privonor.wave.api.sdk_logs.service.v3.SDKLogRequest
import io.privonor.wave.api.shared.placement.v1.PlacementType
import io.privonor.wave.api.ssp.service.v1.RequestAdRequest
import io.privonor.wave.api.user_statistics.service.v1.Event
import io.privonor.wave.repo.BillingRepository
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PrivonorTelemetryTest {
    private val server = PrivonorTestServer.start()
    private val app = ServiceContainer.application

    /** A store of this test's own, empty at its start. */
    private val prefs = SharedPrefsCache(RuntimeEnvironment.getApplication(), ServiceContainer.jsonConverter)

    private fun count(name: String) = server.received(name).size

    @Test
    fun theConfigIsRequestedWithTheAdIdCachedForADayAndConfiguresTheServices() {
        fun check(): Pair<Int, List<Config?>> {
            val bus = AdEventBus()
            val posted = CopyOnWriteArrayList<Config?>()
            val video = GameState(bus, prefs).apply { fetchRemoteSettings() }
            bus.addConfigListener { posted += it }
            val before = count("ConfigService/RequestConfig")
            ConfigRepository(GrpcConfigService(ServiceContainer.grpcClient), prefs, ServiceContainer.adapterChain,
                ServiceContainer.bannerFactory, bus, ServiceContainer.headersProvider).checkSessionConfig()
            bus.postMessage("gaid-1")
            assertTrue(awaitMain { posted.isNotEmpty() })
            assertEquals(true, video.getVideoConfig().useUrlAsFallbackPlayingMethod)
            return count("ConfigService/RequestConfig") - before to posted
        }
        assertEquals(1 to listOf(server.config), check())
        assertEquals(ConfigRequest(PrivonorTestServer.USER_ID, "gaid-1"), server.received("ConfigService/RequestConfig").last().message)
        // Within its day the cached config holds: no request, the listeners keep theirs
        assertEquals(0 to listOf(null), check())
        prefs.putLong("io.privonor_LAST_UPDATE_OF_CONFIG", Clock.now() - TimeUnit.DAYS.toMillis(1) - 1000)
        assertEquals(1, check().first)
    }

    @Test
    fun aFailedBillingNotificationIsKeptAcrossStartsAndRetriedUpToThreeTimes() {
        val name = "BillingTrackerService/Notify"
        var dispatcher = EventDispatcher()
        fun start() = BillingRepository(app, ServiceContainer.trackingParametersFactory, BillingTrackerGrpcService(ServiceContainer.grpcClient),
            prefs, EventDispatcher().also { dispatcher = it }, ServiceContainer.headersProvider, ServiceContainer.connectionInfoProvider,
            ServiceContainer.jsonConverter).initialize()
        fun pending() = prefs.getStringSet("io.privonor.wave.BILLING_REQUEST", emptySet()).size
        fun shown(): String {
            val response = server.ssp.requestAd(RequestAdRequest(ad_unit_id = "interstitial"))!!
            dispatcher.dispatchPrimary(WaveEvent(RetrievedAd(response, Clock.now())))
            val request = server.await(name, count(name) + 1).last().message as NotifyRequest
            assertEquals(response.bid_response.billing to response.bid_response.id, request.billing to request.tracking.auction.id)
            return response.bid_response.id
        }
        start()
        try {
            // Fails once: kept, and sent again at the next start
            server.fail(name, 1)
            val first = shown()
            assertTrue(awaitMain { pending() == 1 })
            start()
            assertTrue(awaitMain { count(name) == 2 && pending() == 0 && !prefs.contains(first) })

            // Keeps failing: tried again at each of three starts, then dropped
            server.fail(name)
            val second = shown()
            for (tries in 1..3) {
                assertTrue(awaitMain { pending() == 1 && prefs.getInt(second, 0) == tries - 1 })
                start()
                server.await(name, 3 + tries)
            }
            assertTrue(awaitMain { pending() == 0 && !prefs.contains(second) })
            start()
            Thread.sleep(500)
            assertEquals(6, count(name))
        } finally {
            server.fail(name, 0)
        }
    }

    @Test
    fun adEventsGoToTheEventTrackerS2sVastTrackersAndOm() {
        val response = server.ssp.requestAd(RequestAdRequest(ad_unit_id = "rewarded"))!!
        val id = "telemetry-" + UUID.randomUUID()
        val loaded = CopyOnWriteArrayList<String>()
        ServiceContainer.adLoader.loadAd(id, response, object : AdLoadCallback {
            override fun onAdLoaded() { loaded += "loaded" }
            override fun onAdLoadFailed(exception: AdLoadException) { loaded += "failed $exception" }
        })
        assertTrue(awaitMain { loaded.isNotEmpty() })
        assertEquals(listOf("loaded"), loaded)
        val ad = ServiceContainer.fullscreenAdCache.get(id)!!
        val bus = AdNetworkParams.mediationTarget
        val s2sClick = CopyOnWriteArrayList<S2SClickEvent>()
        bus.addAdLoadListener(id) { s2sClick += it }
        val before = listOf("EventTrackerService/Notify", "S2SWrapperService/View", "/track/impression", "/track/click").map(::count)

        bus.dispatchEvent(AdEvent2(ad, EventType2.CREATIVE_SHOW, Creative.MAIN))
        bus.dispatchEvent(AdEvent2(ad, EventType2.IMPRESSION, Creative.MAIN))
        bus.dispatchEvent(AdEvent2(ad, EventType2.CLICK, Creative.MAIN, AdState2(clickState = AdState2.ClickState(AdState2.ClickLocation.CREATIVE))))

        val events = server.await("EventTrackerService/Notify", before[0] + 2).drop(before[0]).map { it.message as TrackRequest }
        // each is its own asynchronous call: they may reach the server in either order
        assertEquals(listOf(TrackRequest.EventName.CREATE_VIEW, TrackRequest.EventName.CLICK), events.map { it.name }.sortedBy { it?.ordinal })
        assertEquals(response.bid_response.id, events.first { it.name == TrackRequest.EventName.CREATE_VIEW }.params?.auction?.id)
        val view = server.await("S2SWrapperService/View", before[1] + 1).last().message as ViewRequest
        assertEquals(response.bid_response.ext?.privonor_ext?.view_url, view.s2s_url)
        assertTrue(awaitMain { s2sClick.isNotEmpty() })
        assertTrue(s2sClick[0].url!!.startsWith(PrivonorSsp.STORE_URL))
        server.await("/track/impression", before[2] + 1)
        server.await("/track/click", before[3] + 1)
        // OM was activated at init, with the SDK's JS from the server
        assertTrue(Omid.isActive())
        assertTrue(server.received("/omsdk-v1.js").isNotEmpty())
    }

    @Test
    fun errorsGoToServerLogsAndToSentryOncePerHashWhileItsAnswerHolds() {
        val message = "Test failure " + UUID.randomUUID()
        val error = IllegalStateException("boom")
        fun logged() = server.received("SDKLogService/LogEvent").count { (it.message as SDKLogRequest).message == message }
        fun reported() = server.received("/frontend-error/v0/sentry/stacktraces/").filter { (it.message as String).contains(message) }
        fun hashes() = ServiceContainer.sharedPrefsCache.preferences.all.keys.count { it.startsWith("io.privonor.wave.SENTRY_HASH") }
        val kept = hashes()
        AnalyticsLogger.logError(LogCategory.Init, message, error)
        assertTrue(awaitMain { logged() == 1 && reported().size == 1 && hashes() == kept + 1 })
        assertEquals(PrivonorTestServer.USER_ID, reported()[0].headers["x-privonor-user-id"])
        AnalyticsLogger.logError(LogCategory.Init, message, error)
        assertTrue(awaitMain { logged() == 2 })
        Thread.sleep(300)
        assertEquals(1, reported().size)

        // An answer that turns reporting off stops the reports that follow, and is kept for the next reporter
        fun reporter() = SentryReporter(app, ServiceContainer.adapterChain, ServiceContainer.bannerFactory, ServiceContainer.gpsAdIdRepository,
            ServiceContainer.httpRequester, prefs, ServiceContainer.jsonConverter)
        server.sentryEnabled = false
        try {
            reporter().report("$message a", null, LogLevel3.ERROR, emptyMap(), emptyMap(), Clock.now())
            assertTrue(awaitMain { prefs.getString("io.privonor.wave.SENTRY_RESPONSE")?.contains("\"enabled\":false") == true })
            reporter().report("$message b", null, LogLevel3.ERROR, emptyMap(), emptyMap(), Clock.now())
            Thread.sleep(300)
            assertEquals(listOf("$message a"), server.received("/frontend-error/").map { it.message as String }
                .filter { it.contains("$message ") }.map { org.json.JSONObject(it).getJSONObject("message").getString("formatted") })
        } finally {
            server.sentryEnabled = true
        }
    }

    @Test
    fun theAppGoingToTheBackgroundSendsOneAppOpenEventADay() {
        val key = "LAST_APP_OPEN_EVENT_TIME_KEY"
        ServiceContainer.sharedPrefsCache.remove(key)
        val before = count("UserStatisticsService/Log")
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        val start = Clock.now()
        activity.pause()
        val event = server.await("UserStatisticsService/Log", before + 1)[before].message as Event
        assertEquals(app.packageName, event.package_name)
        assertTrue(event.t!!.millis!! >= start)
        assertTrue(awaitMain { ServiceContainer.sharedPrefsCache.getLong(key, 0) > 0 })
        activity.resume().pause()
        Thread.sleep(300)
        assertEquals(before + 1, count("UserStatisticsService/Log"))
    }

    @Test
    fun aStoreLinkOpenedAfterAnIronSourceImpressionIsSentAsAClick() {
        // The ad logger's config switched the hook on: it found ironSource by its decrypted names
        assertTrue(awaitMain { IronSource.impressionDataListeners.isNotEmpty() })
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        IronSource.impressionDataListeners.forEach {
            it.onImpressionSuccess(ImpressionData(0.01, "is-auction-7", "ironSource", "Main_Menu", "rewarded_video"))
        }
        Thread.sleep(500)
        val before = count("EventTrackerService/Notify")
        host.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(PrivonorSsp.STORE_URL)))
        val click = server.await("EventTrackerService/Notify", before + 1).drop(before).map { it.message as TrackRequest }
            .single { it.params?.auction?.id == "is-auction-7" }
        assertEquals(TrackRequest.EventName.CLICK to PrivonorSsp.STORE_URL, click.name to click.value_)
        assertEquals(2, click.params?.extra?.extra?.get("api_code")?.shared_extra_v1_int32)
        assertEquals("ironSource", click.params?.auction?.bidder)
    }

    @Test
    fun aMaxRevenueEventIsSentAsAnImpressionUnlessPrivonorWonIt() {
        fun sent(id: String) = server.received("EventTrackerService/Notify").map { it.message as TrackRequest }.filter { it.params?.auction?.id == id }
        PrivonorTestServer.publishMaxRevenue("Google AdMob", "max-test-1", 0.0042)
        assertTrue(awaitMain { sent("max-test-1").isNotEmpty() })
        val impression = sent("max-test-1").single()
        assertEquals(TrackRequest.EventName.CREATE_VIEW to "0.0042", impression.name to impression.value_)
        assertEquals(1, impression.params?.extra?.extra?.get("api_code")?.shared_extra_v1_int32)
        assertEquals("Google AdMob", impression.params?.auction?.bidder)
        assertEquals("max-inter-unit" to PlacementType.VIDEO_INTERSTITIAL, impression.params?.placement?.let { it.id to it.type })
        PrivonorTestServer.publishMaxRevenue("Privonor", "max-test-2", 0.005)
        Thread.sleep(500)
        assertEquals(emptyList<TrackRequest>(), sent("max-test-2"))
    }
}
