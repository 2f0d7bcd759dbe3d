package p.haeg

import android.app.Activity
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.ads.MaxInterstitialAd
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.MibeFen
import com.mibefen.sdk.engine.features.ltv.LtvAd
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import p.haeg.mediation.DbQuery
import p.haeg.mediation.LtvAdDataConvertor
import p.haeg.mediation.LtvAdStore
import p.haeg.mediation.LtvTracker
import p.haeg.mediation.SessionManager
import p.haeg.mediation.useDataBase

/** LTV: each full-screen ad shown is kept until it ends, then sent to the backend (v1/sdkltv). */
@RunWith(RobolectricTestRunner::class)
class HaegLtvTest {

    /** The ads of the LTV events the stand-in got since [from] (their imp_id to the event's ad). */
    private fun sentAds(server: p.haeg.server.HaegServer, from: Int): Map<String, JSONObject> =
        server.received("v1/sdkltv").drop(from).flatMap { event ->
            val ads = JSONObject(event.params.getValue("json")).getJSONArray("ads")
            (0 until ads.length()).map { ads.getJSONObject(it) }
        }.associateBy { it.getString("imp_id") }

    @Test
    fun aClosedFullScreenAdIsSentAsAnLtvEvent() {
        val server = HaegTestServer.start()
        // Events received before this test are skipped when reading the new one.
        val before = server.received("v1/sdkltv").size
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        val activity = controller.get()
        val interstitial = MaxInterstitialAd("ltv-unit", activity)
        // No publisher or AH listener is given; the LTV event is sent all the same.
        val wrapper = MibeFen.addInterstitial(AdSdk.MAX, interstitial, null, null)!!
        val ad = HaegTestServer.maxAd("ltv-unit", MaxAdFormat.INTERSTITIAL)
        wrapper.onAdLoaded(ad)
        wrapper.onAdDisplayed(ad)
        // Hiding the ad ends it, which sends the event.
        wrapper.onAdHidden(ad)

        assertTrue(HaegTestServer.awaitMain { server.received("v1/sdkltv").size > before })
        val event = JSONObject(server.received("v1/sdkltv").last().params.getValue("json"))
        assertEquals("1.2.1", event.getString("schema_ver"))
        // 600,000 ms is 10 minutes.
        assertEquals(600_000L, event.getLong("threshold_time"))
        val sent = event.getJSONArray("ads").getJSONObject(0)
        assertTrue(sent.getLong("ad_close_ts") >= sent.getLong("ad_loaded_ts"))
        MibeFen.removeInterstitial(interstitial)
        interstitial.destroy()
        controller.pause().stop().destroy()
    }

    @Test
    fun adsLeftOpenInAnEarlierSessionCountAsReturnedAtTheStart() {
        val server = HaegTestServer.start()
        val before = server.received("v1/sdkltv").size
        val now = System.currentTimeMillis()
        // Three ads: one open and one closed from an earlier session, and one open in the current
        // session, matched by sessionUuid.
        LtvAdStore.saveLtvAd(LtvAd("earlier-open", "earlier-session", now - 3_000))
        LtvAdStore.saveLtvAd(LtvAd("earlier-closed", "earlier-session", now - 2_000, ad_close_ts = now - 1_000))
        LtvAdStore.saveLtvAd(LtvAd("this-open", SessionManager.sessionUuid.toString(), now - 500))

        LtvTracker.onSessionStart()
        // Read without waiting: the sends are already recorded when onSessionStart returns.
        val sent = sentAds(server, before)
        assertTrue(sent.keys.toString(), sent.keys.containsAll(listOf("earlier-open", "earlier-closed")) && "this-open" !in sent)
        // An ad left open gets the session start as its return time; a closed one gets -1.
        assertTrue(sent.getValue("earlier-open").getLong("return_time") >= now)
        assertEquals(-1L, sent.getValue("earlier-closed").getLong("return_time"))

        // the sent ads are dropped; the open one of this session waits for its close
        val left = useDataBase().readMany(DbQuery("ltv_table", emptyArray(), emptyArray()), LtvAdDataConvertor()).map { it.imp_id }
        assertTrue(left.toString(), "this-open" in left && "earlier-open" !in left && "earlier-closed" !in left)
    }
}
