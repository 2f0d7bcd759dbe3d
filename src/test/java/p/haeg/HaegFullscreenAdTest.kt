package p.haeg

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener
import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.AdStateResult
import com.mibefen.sdk.engine.MibeFen
import com.mibefen.sdk.engine.lifecycle.ForegroundActivityManager
import com.mibefen.sdk.engine.listeners.AHListener
import com.mibefen.sdk.engine.listeners.AdIncidentInfo
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import p.haeg.HaegTestServer.awaitMain
import p.haeg.mediation.FullscreenAdapters
import p.haeg.mediation.NetworkAdHandler
import java.time.Duration
import java.util.Collections

/**
 * Full-screen ads: MibeFen wraps a MAX and an InMobi interstitial's listener, finds the
 * loaded ad's WebView or VAST and checks its URLs against the stand-in's block list; a blocked creative's ad closes
 * and is reported, a report-only rule reports it; then the duration and click limits.
 */
@RunWith(RobolectricTestRunner::class)
class HaegFullscreenAdTest {
    private val server = HaegTestServer.start()
    /**
     * JUnit makes a new instance for each test method, so each test gets its own server handle,
     * host activity and lists.
     */
    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val watched = mutableListOf<Any>()
    /**
     * Synchronized because the SDK may call the listener off the test thread while awaitMain polls
     * these lists.
     */
    private val incidents: MutableList<AdIncidentInfo> = Collections.synchronizedList(mutableListOf())
    private val verified: MutableList<AdIncidentInfo> = Collections.synchronizedList(mutableListOf())
    private val ahListener = object : AHListener {
        override fun onAdBlocked(incidentInfo: AdIncidentInfo) { incidents += incidentInfo }
        override fun onAdVerified(incidentInfo: AdIncidentInfo) { verified += incidentInfo }
    }
    /**
     * What the publisher's own listener got through MibeFen's wrapper; the tests check that every
     * event still reaches it.
     */
    private val heard = mutableListOf<String>()
    private val publisher = object : MaxRewardedAdListener {
        override fun onAdLoaded(ad: MaxAd) { heard += "loaded" }
        override fun onAdDisplayed(ad: MaxAd) { heard += "displayed" }
        override fun onAdHidden(ad: MaxAd) { heard += "hidden" }
        override fun onAdClicked(ad: MaxAd) { heard += "clicked" }
        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {}
        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
        override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {}
    }
    /**
     * Only the load is recorded; the other InMobi callbacks keep the base class's behaviour.
     */
    private val inMobiPublisher = object : InterstitialAdEventListener() {
        override fun onAdLoadSucceeded(ad: InMobiInterstitial, info: AdMetaInfo) { heard += "inmobi loaded" }
    }

    /**
     * This runs after the fields above, so host was built before these callbacks were registered.
     */
    init {
        // Robolectric's Application of this test: the SDK follows its activities (MibeFen started on the first one)
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(ForegroundActivityManager)
    }

    /**
     * Every ad added is removed so MibeFen holds none of this test's ads into the next.
     */
    @After
    fun removeAds() = watched.forEach { MibeFen.removeInterstitial(it) }

    /**
     * The !! and the cast fail the test if MibeFen kept no adapter for the ad or gave it another
     * handler type.
     */
    private fun handlerOf(ad: Any) = FullscreenAdapters.get(ad)!!.adHandler as NetworkAdHandler

    /** A MAX interstitial added, loaded and displayed in its activity showing the stand-in's page [page]. */
    private fun showMax(page: String, unit: String = "inter-unit"): Pair<MaxAd, Activity> {
        // The ad goes into watched before MibeFen gets it, so removeAds clears it even if a later
        // step fails.
        val max = MaxInterstitialAd(unit, host).also { watched += it }
        // The returned listener is MibeFen's wrapper around publisher. The test plays MAX's events
        // through it: load, then the creative shown, then displayed.
        val listener = MibeFen.addInterstitial(AdSdk.MAX, max, publisher, ahListener)!!
        val ad = HaegTestServer.maxAd(unit, MaxAdFormat.INTERSTITIAL, creativeId = "crid-$page")
        listener.onAdLoaded(ad)
        val activity = FullscreenAds.showInActivity(FullscreenAds.creative(host, page))
        listener.onAdDisplayed(ad)
        return ad to activity
    }

    /** An InMobi interstitial holding its WebView showing [page] (and [vast]) added to MibeFen and loaded. */
    private fun loadInMobi(page: String, vast: String?): FullscreenAds.InMobiAd {
        // Added to watched before MibeFen wraps it, as with the MAX ad.
        val ad = FullscreenAds.InMobiAd(host, inMobiPublisher, FullscreenAds.creative(host, page), vast).also { watched += it }
        MibeFen.addInterstitial(AdSdk.INMOBI, ad, ahListener)
        // The listener the ad now holds is MibeFen's. Calling it runs the load through MibeFen and
        // on to inMobiPublisher, hence "inmobi loaded" in heard.
        FullscreenAds.listenerOf(ad).onAdLoadSucceeded(ad, AdMetaInfo("inmobi-crid", JSONObject().put("buyerName", "InMobi")))
        return ad
    }

    @Test
    fun verifiesMaxAndInMobiInterstitials() {
        val (_, activity) = showMax("ad-clean.html")
        // watched[0] is the MAX interstitial added by showMax.
        val max = handlerOf(watched[0])
        // MAX: MibeFen's listener heard the load, then the WebView in the ad's activity once displayed
        assertTrue(awaitMain { max.adVerificationSession.webView != null })
        // The session holds the creative's view itself, the first child of the activity's content
        // view.
        assertSame(activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0), max.adVerificationSession.webView)
        assertEquals(listOf("loaded", "displayed"), heard)
        assertFalse(activity.isFinishing)

        // InMobi: MibeFen's listener took the ad's place; on load the ad's WebView and its VAST are found, the VAST's URLs clean
        val inMobi = loadInMobi("ad-clean.html", FullscreenAds.fetch("vast-clean.xml"))
        val handler = handlerOf(inMobi)
        assertTrue(awaitMain { handler.adVerificationSession.webView === inMobi.renderView })
        // VERIFIED needs both the page's and the VAST's URLs to match no rule.
        assertEquals(AdStateResult.VERIFIED, handler.getAdResult().adStateResult)
        assertEquals(AdSdk.INMOBI, verified.single().adNetwork)
        assertEquals(listOf("loaded", "displayed", "inmobi loaded"), heard)
        assertTrue(incidents.isEmpty())
    }

    @Test
    fun blocksAndReportsABlockedCreative() {
        val (_, activity) = showMax("ad-blocked.html")
        // The incident and the closing of the activity may land on different turns of the loop, so
        // both are awaited together.
        assertTrue(awaitMain { incidents.isNotEmpty() && activity.isFinishing })
        val incident = incidents.single()
        assertEquals(setOf(AdBlockReason.BLOCKLIST_TYPE_BRAND_SAFETY_USER_DEFINED_DOMAIN), incident.blockReasons)
        assertEquals("inter-unit", incident.unitId)
        // Several reports can arrive; the last one for this ad unit is the one checked.
        val report = server.await("v1/adreport").map { JSONObject(it.params["json"]!!).getJSONObject("ad") }.last { it.optString("ad_unit_id") == "inter-unit" }
        assertTrue(report.toString(), report.getString("block_match").contains("blocked-ads.example"))
        assertEquals(AdStateResult.BLOCKED, handlerOf(watched[0]).getAdResult().adStateResult)

        // a report-only rule: the incident reported, the ad left open
        val reports = server.received("v1/adreport").size
        val inMobi = loadInMobi("ad-reported.html", null)
        assertTrue(awaitMain { incidents.size == 2 })
        assertEquals(setOf(AdBlockReason.BLOCKLIST_TYPE_BRAND_SAFETY_USER_DEFINED_DOMAIN), incidents[1].reportReasons)
        assertTrue(incidents[1].blockReasons.isEmpty())
        assertTrue(awaitMain { server.received("v1/adreport").size > reports })
        assertEquals(AdStateResult.REPORTED, handlerOf(inMobi).getAdResult().adStateResult)
        // A reported ad displayed after its load must stay open; idling the main looper runs any
        // close that was posted before the check.
        val shown = FullscreenAds.showInActivity(inMobi.renderView)
        FullscreenAds.listenerOf(inMobi).onAdDisplayed(inMobi, AdMetaInfo("inmobi-crid", null))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(shown.isFinishing)

        // the same rule met in a video's VAST (its impression tracker), checked on load: reported to both
        val video = loadInMobi("ad-clean.html", FullscreenAds.fetch("vast-clean.xml").replace("track.clean-ads", "track.reported-ads"))
        assertEquals(AdStateResult.REPORTED, handlerOf(video).getAdResult().adStateResult)
        assertTrue(awaitMain { incidents.size == 3 && server.received("v1/adreport").size > reports + 1 })
        assertEquals(setOf(AdBlockReason.BLOCKLIST_TYPE_BRAND_SAFETY_USER_DEFINED_DOMAIN), incidents[2].reportReasons)
    }

    @Test
    fun closesAnAdShownPastTheDurationLimit() {
        val rewarded = MaxRewardedAd.getInstance("rewarded-unit", host).also { watched += it }
        val listener = MibeFen.addRewardedAd(AdSdk.MAX, rewarded, publisher, ahListener)!!
        val ad = HaegTestServer.maxAd("rewarded-unit", MaxAdFormat.REWARDED, creativeId = "crid-long")
        listener.onAdLoaded(ad)
        val activity = FullscreenAds.showInActivity(FullscreenAds.creative(host, "ad-clean.html"))
        listener.onAdDisplayed(ad)
        // 19 s stays under the 20 s limit and 21 s passes it, on the main looper's clock counted
        // from onAdDisplayed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19))
        assertFalse(activity.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // ff.fcr.mt: 20 s
        assertTrue(awaitMain { activity.isFinishing && incidents.isNotEmpty() })
        assertEquals(setOf(AdBlockReason.APP_EXPERIENCE_FORCE_CLOSE_AD), incidents.single().blockReasons)
        assertTrue(JSONObject(server.await("v1/timeout").last().params["json"]!!).has("trigger_at"))
    }

    @Test
    fun reportsTheClickThreshold() {
        val (ad, activity) = showMax("ad-clean.html", "clicked-unit")
        val listener = publisherWrapperOf(watched[0])
        // Four clicks stay below the threshold of 5; the fifth raises the incident.
        repeat(4) { listener.onAdClicked(ad) }
        assertTrue(incidents.isEmpty())
        listener.onAdClicked(ad) // ff.ct.t: 5
        assertTrue(awaitMain { incidents.isNotEmpty() })
        assertEquals(setOf(AdBlockReason.APP_EXPERIENCE_CLICKS_THRESHOLD), incidents.single().blockReasons)
        val report = JSONObject(server.await("v1/clickthreshold").last().params["json"]!!)
        assertEquals(5, report.getInt("clicks"))
        // The click threshold only reports: the activity stays open and all 5 clicks still reach
        // the publisher.
        assertFalse(activity.isFinishing)
        assertEquals(5, heard.count { it == "clicked" })
    }

    /**
     * getEventListener gives MibeFen's wrapper, so clicks sent through it are counted.
     */
    private fun publisherWrapperOf(ad: Any) = FullscreenAdapters.get(ad)!!.getEventListener() as MaxRewardedAdListener
}
