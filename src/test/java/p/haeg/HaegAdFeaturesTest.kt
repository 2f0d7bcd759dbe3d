package p.haeg

import android.app.Activity
import android.webkit.WebView
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxRewardedAd
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener
import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.MibeFen
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import p.haeg.mediation.AdQualityRegistry
import p.haeg.mediation.AdRequest
import p.haeg.mediation.AdViewController
import p.haeg.mediation.AppCoroutines
import p.haeg.mediation.BannerAdLoader
import p.haeg.mediation.EventBus
import p.haeg.mediation.EventType2
import p.haeg.mediation.FullscreenAdapters
import p.haeg.mediation.MediatorExtraData
import p.haeg.mediation.NativeAdWrapper
import java.lang.reflect.Proxy
import java.util.Collections

/** The advertiser filter, the expandable-banner telemetry and the reward of a blocked rewarded ad. */
@RunWith(RobolectricTestRunner::class)
class HaegAdFeaturesTest {

    private val controller = Robolectric.buildActivity(Activity::class.java).setup()
    private val activity: Activity = controller.get()

    /** The test's activity goes: a later test's search must not find its views. */
    @After
    fun tearDown() {
        controller.pause().stop().destroy()
    }

    @Test
    fun theAdvertiserFilterIsFetchedAtInit() {
        val server = HaegTestServer.start()
        // The filter arrives asynchronously after init, so the test waits on the main looper.
        assertTrue(HaegTestServer.awaitMain { AdQualityRegistry.getFilter() != null })
        // The filter request carries the app's API key.
        assertEquals(HaegTestServer.API_KEY, server.received("v1/config/filtered-advertisers").first().params["key"])
        assertEquals(setOf("filtered-gam-creative"), AdQualityRegistry.getFilter()!!.blockedCreativeIds)
    }

    @Test
    fun theFilterMatchesGamCreativesItLists() {
        HaegTestServer.start()
        assertTrue(HaegTestServer.awaitMain { AdQualityRegistry.getFilter() != null })
        fun matched(network: AdSdk, creativeId: String) =
            AdViewController(AdFormat.BANNER, null, EventBus(AppCoroutines.newScope()), false, false, false, null).run {
                initAd("impression-1", NativeAdWrapper(MediatorExtraData(network, null, AdFormat.BANNER)), null, null)
                adData.creativeId = creativeId
                isGamFilterMatched()
            }
        // A match needs both the GAM network and a listed creative id.
        assertTrue(matched(AdSdk.GAM, "filtered-gam-creative"))
        assertFalse(matched(AdSdk.GAM, "another-creative"))
        // The same listed id coming from AdMob doesn't match.
        assertFalse(matched(AdSdk.ADMOB, "filtered-gam-creative"))
    }

    @Test
    fun aBannersMraidExpandIsReported() {
        val server = HaegTestServer.start()
        // The WebView child stands in for a rendered banner inside the ad view.
        val adView = MaxAdView("expand-unit", activity).apply { addView(WebView(activity)) }
        val wrapper = MibeFen.addBannerView(AdSdk.MAX, adView, null, null) as MaxAdViewAdListener
        wrapper.onAdLoaded(PrebidAds.maxAd("expand-unit", MaxAdFormat.BANNER))
        // For a banner the handler is a BannerAdLoader; the cast would fail for any other format.
        val banner = FullscreenAdapters.get(adView)!!.adHandler as BannerAdLoader

        // the page's params, then its expand() as the wrapper script reports it
        FullscreenAdapters.get(adView)!!.eventBus.post(EventType2.ON_PARAMS_READY,
            AdRequest("expand-impression", AdSdk.PREBID).apply { html = "<div>expandable</div>" })
        // The expand reports the html of the ON_PARAMS_READY request posted above, so that request
        // has to come first.
        banner.renderer.onExpandableBannerData(JSONObject().put("url", "https://cdn.clean-ads.example/expanded.html").put("type", "expand"))

        // Events arrive as v1/sdkevent posts whose json param holds the ad; the expand is the one
        // with error_type MRAID_EXPAND.
        fun expandEvent() = server.received("v1/sdkevent").map { JSONObject(it.params.getValue("json")).getJSONObject("ad") }
            .firstOrNull { it.optString("error_type") == "MRAID_EXPAND" }
        assertTrue(HaegTestServer.awaitMain { expandEvent() != null })
        val expand = JSONObject(expandEvent()!!.getString("message"))
        assertEquals("https://cdn.clean-ads.example/expanded.html", expand.getString("expand_url"))
        assertEquals("<div>expandable</div>", expand.getString("html"))
        MibeFen.removeBannerView(adView)
        adView.destroy()
    }

    @Test
    fun aBlockedIronSourceRewardedAdStillRewardsTheUser() {
        HaegTestServer.start()
        val heard = Collections.synchronizedList(ArrayList<String>())
        // The proxy records the name of every callback it gets. Returning null works for void
        // methods.
        val smashListener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(RewardedVideoSmashListener::class.java)) { _, m, _ ->
            heard.add(m.name)
            null
        } as RewardedVideoSmashListener
        val rewarded = MaxRewardedAd.getInstance("ironsource-unit", activity)
        // The ironSource listener is handed over through this local extra key, and the reward is
        // heard on it.
        rewarded.setLocalExtraParameter("ironsource_listener", smashListener)
        val wrapper = MibeFen.addRewardedAd(AdSdk.MAX, rewarded, null, null)!!
        wrapper.onAdLoaded(HaegTestServer.maxAd("ironsource-unit", MaxAdFormat.REWARDED, networkName = "ironSource"))

        // the ad's verification blocks it (AdVerificationAdapter posts the block on the ad's bus)
        FullscreenAdapters.get(rewarded)!!.eventBus.post(EventType2.ON_AD_BLOCKED, arrayOf(AdBlockReason.values().first()))
        // The ad is blocked, yet the listener is still told the user earned the reward.
        assertTrue(HaegTestServer.awaitMain { "onRewardedVideoAdRewarded" in heard })
        // The ad is unwatched before it is destroyed.
        MibeFen.removeRewardedAd(rewarded)
        rewarded.destroy()
    }
}
