package io.adn.sdk.internal.data.repository

import com.sun.net.httpserver.HttpServer
import io.adn.sdk.internal.data.api.remote.RemoteDataSource
import io.adn.sdk.internal.data.mapper.mapToAdVideoTracking
import io.adn.sdk.internal.data.parser.VastParser
import io.adn.sdk.internal.domain.error.AdError
import io.adn.sdk.internal.domain.error.AdException
import io.adn.sdk.internal.domain.model.ad.VastCreative
import io.adn.sdk.internal.domain.model.ad.VastOffset
import io.adn.sdk.internal.domain.model.ad.VastResource
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class VastLoaderImplTest {

    private val documents = mutableMapOf<String, String>()
    /**
     * Port 0 lets the system pick a free port; base reads the chosen one back once the server has
     * started.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val body = documents[exchange.requestURI.path]?.toByteArray()
            // A path missing from documents gets a 404 with length -1, which HttpServer treats as
            // no body. The wrapper test relies on this for its missing targets.
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"
    private val loader = VastLoaderImpl(VastParser(), RemoteDataSource(HttpClient(CIO)))

    /**
     * Each test instance starts its own server, so it is stopped here to free the port. stop(0)
     * does not wait for open exchanges.
     */
    @After
    fun stop() = server.stop(0)

    private val inline = """
        <VAST version="4.0"><Ad id="a"><InLine>
          <AdSystem>ADN</AdSystem><AdTitle>t</AdTitle>
          <Impression><![CDATA[https://t/imp]]></Impression>
          <Error>https://t/err</Error>
          <Creatives>
            <Creative id="end" sequence="2"><CompanionAds>
              <Companion adSlotID="end-card"><HTMLResource><![CDATA[<p>end</p>]]></HTMLResource>
                <CompanionClickThrough>https://store</CompanionClickThrough></Companion>
            </CompanionAds></Creative>
            <Creative id="video" sequence="1"><Linear skipoffset="00:00:05">
              <MediaFiles>
                <MediaFile type="video/webm" delivery="progressive">https://m/v.webm</MediaFile>
                <MediaFile type="video/mp4" delivery="streaming" bitrate="800" fileSize="1000">https://m/v.mp4</MediaFile>
              </MediaFiles>
              <VideoClicks><ClickThrough>https://click</ClickThrough><ClickTracking>https://t/click</ClickTracking></VideoClicks>
              <TrackingEvents>
                <Tracking event="midpoint">https://t/mid</Tracking>
                <Tracking event="progress" offset="00:00:02.500">https://t/p</Tracking>
                <Tracking event="mute">https://t/mute</Tracking>
              </TrackingEvents>
            </Linear></Creative>
          </Creatives>
          <Extensions><Extension type="redirection"><CustomTracking><Tracking event="r">https://t/redir</Tracking></CustomTracking></Extension></Extensions>
        </InLine></Ad></VAST>
    """.trimIndent()

    @Test
    fun inlineAdInSequenceWithItsTrackers() = runBlocking {
        // The document is passed directly and nothing is fetched, so documents stays empty here.
        val ad = loader(inline)
        // Creatives come back in sequence order (video 1, end card 2), although the companion
        // comes first in the XML.
        val video = ad.creatives[0] as VastCreative.Linear
        val endCard = ad.creatives[1] as VastCreative.Companion
        // The webm file is listed first but is not picked. With only webm and ogg the load fails,
        // as the ogg case below shows.
        assertEquals("https://m/v.mp4", video.mediaFileUrl)
        assertEquals("streaming", video.deliveryMode)
        // skipoffset 00:00:05 becomes 5000 ms.
        assertEquals(VastOffset.Time(5000), video.skipOffset)
        assertEquals(800, video.videoMetadata!!.bitrate)
        assertEquals(listOf("https://t/click"), video.clickTracking)
        assertEquals("end-card", endCard.type)
        assertEquals(listOf(VastResource.Html("<p>end</p>")), endCard.resources)
        assertEquals(listOf("https://t/imp"), ad.impressionTracking)
        assertEquals(listOf("https://t/redir"), ad.extensions.single { it.name == "redirection" }.customEvents)

        val tracking = video.tracking.mapToAdVideoTracking()
        // midpoint maps to 50 percent, and the progress offset 00:00:02.500 maps to 2500 ms.
        assertEquals(listOf(50 to "https://t/mid"), tracking.percentageProgressTrackers.map { it.percents to it.url })
        assertEquals(listOf(2500L to "https://t/p"), tracking.timeProgressTrackers.map { it.millis to it.url })
        assertEquals(listOf("https://t/mute"), tracking.mute)
    }

    @Test
    fun wrapperChainAddsItsTrackersAndStopsAtTheLimit() = runBlocking {
        documents["/inline"] = inline
        val wrapper = { target: String, n: Int ->
            """<VAST version="4.0"><Ad><Wrapper><VASTAdTagURI>$base$target</VASTAdTagURI>
               <Impression>https://w$n/imp</Impression>
               <Creatives><Creative><Linear><TrackingEvents><Tracking event="start">https://w$n/start</Tracking></TrackingEvents>
               <VideoClicks><ClickTracking>https://w$n/click</ClickTracking></VideoClicks></Linear></Creative></Creatives>
               </Wrapper></Ad></VAST>"""
        }
        documents["/w1"] = wrapper("/inline", 1)
        // The chain is w0 (given as text), then /w1, then /inline. Trackers list the inline ones
        // first, then each wrapper from the outermost inward. The inline ad has no start tracker,
        // so start holds only the wrappers' trackers.
        val ad = loader(wrapper("/w1", 0))
        val video = ad.creatives[0] as VastCreative.Linear
        assertEquals(listOf("https://t/imp", "https://w0/imp", "https://w1/imp"), ad.impressionTracking)
        assertEquals(listOf("https://t/click", "https://w0/click", "https://w1/click"), video.clickTracking)
        assertEquals(listOf("https://w0/start", "https://w1/start"), video.tracking.start)

        // This builds six chained wrappers, and the last points at /loop7, which is never served.
        // The limit error must come before that fetch's 404, while the two-wrapper chain above
        // stays within the limit.
        for (n in 1..6) documents["/loop$n"] = wrapper("/loop${n + 1}", n)
        assertError(AdError.VastWrapperLimitError) { loader(documents["/loop1"]!!) }
        assertError(AdError.VastWrapperXmlLoadError) { loader(wrapper("/missing", 0)) }
        assertError(AdError.VastXmlParsingError) { loader("not xml") }
        assertError(AdError.VastLinearNotSupportedMediaError) { loader(inline.replace("video/mp4", "video/ogg")) }
    }

    /**
     * This passes only for an AdException carrying exactly that error. A block that returns
     * normally yields null and fails with the message "null".
     */
    private suspend fun assertError(expected: AdError, block: suspend () -> Unit) {
        val error = runCatching { block() }.exceptionOrNull()
        assertTrue("$error", error is AdException && error.error == expected)
    }
}
