package io.privonor.wave

import io.privonor.PrivonorTestServer
import io.privonor.PrivonorTestServer.awaitMain
import io.privonor.wave.ad.RetrievedAd
import io.privonor.wave.api.ssp.service.v1.RequestAdRequest
import io.privonor.wave.dsp.ads.PrivonorAds
import io.privonor.wave.dsp.ads.PrivonorAdsInitializationListener
import io.privonor.wave.sdk.PrivonorInitializationListener
import io.privonor.wave.sdk.PrivonorWave
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PrivonorInitTest {
    private val server = PrivonorTestServer.start()
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun bothFacesInitializeTheirWholeGraphsAgainstTheSetting() {
        assertEquals(listOf("success"), PrivonorTestServer.waveInit)
        assertEquals(listOf("success"), PrivonorTestServer.adsInit)
        // Every singleton of both graphs resolves: no missing binding
        listOf(ServiceContainer, AdNetworkParams, ServiceLocator).forEach { graph ->
            graph.javaClass.declaredMethods.filter { it.name.startsWith("get") && it.parameterCount == 0 }.forEach {
                it.isAccessible = true
                assertNotNull("${graph.javaClass.simpleName}.${it.name}", it.invoke(graph))
            }
        }
        // The gRPC services went to privonor.server.url, with the SDK's headers
        assertEquals(PrivonorTestServer.SDK_HASH, server.await("ConfigService/RequestConfig")[0].headers["x-privonor-sdk-hash"])

        // PrivonorAds answers a second call "already called"; PrivonorWave's deprecated overload answers success
        val heard = mutableListOf<String>()
        PrivonorAds.initialize(app, PrivonorTestServer.SDK_HASH, object : PrivonorAdsInitializationListener {
            override fun onInitializationSuccess() { heard += "ads success" }
            override fun onInitializationFailed(message: String) { heard += message }
        })
        @Suppress("DEPRECATION")
        PrivonorWave.initialize(app, null as Boolean?, object : PrivonorInitializationListener {
            override fun onInitializationSuccess() { heard += "wave success" }
            override fun onInitializationFailed(e: Exception) { heard += "wave $e" }
        })
        assertTrue(awaitMain { heard.size == 2 })
        assertEquals(setOf("Initialization was already called", "wave success"), heard.toSet())
    }

    @Test
    fun callsMadeBeforeInitRunOnceItIsDone() {
        // The helper set the user id and consent before PrivonorWave.initialize: they ran after it
        assertEquals(PrivonorTestServer.USER_ID, ServiceLocator.bannerFactory.userId())
        assertEquals(true, ServiceLocator.eventChannel.hasUserConsent)

        val bus = AdEventBus()
        val ran = mutableListOf<String>()
        bus.initProvider { ran += "queued" }
        assertTrue(ran.isEmpty())
        bus.initMediation()
        bus.initProvider { ran += "after" }
        assertEquals(listOf("queued", "after"), ran)
    }

    @Test
    fun aRequestAdResponseWrittenByTheGeneratedAdaptersReadsBackThroughTheCheckedInOnes() {
        val response = server.ssp.requestAd(RequestAdRequest(ad_unit_id = "rewarded", request_id = "r-1"))!!
        // Binary, as the mediation extras carry it to the adapters
        assertEquals(response, response.mediationConfigOrNull()!!.decodeAdResponse())
        // JSON, as RetrievedAd is kept in preferences
        val json = ServiceContainer.jsonConverter
        val ad = RetrievedAd(response, 1234L)
        assertEquals(ad, json.fromJsonOrNull(RetrievedAd::class.java, json.toJson(RetrievedAd::class.java, ad)))
    }
}
