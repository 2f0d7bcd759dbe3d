package p.haeg

import android.webkit.WebView
import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import p.haeg.mediation.AdData2
import p.haeg.mediation.AdDataHolder2
import p.haeg.mediation.AdRequest
import p.haeg.mediation.AppCoroutines
import p.haeg.mediation.BlockListSettings
import p.haeg.mediation.EventBus
import p.haeg.mediation.SharedStorage
import p.haeg.mediation.WebAdSession
import p.haeg.mediation.WebViewAdChecker
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

/** The rules on the init and watch paths: the block list's refresh delay, excluded networks and ad units. */
@RunWith(RobolectricTestRunner::class)
class HaegRulesTest {

    @Test
    fun theStoredBlockListIsFetchedAgainOnlyOnceItsServedDelayPassed() {
        val server = HaegTestServer.start()
        // A copy, so changing its delay leaves the block list the server hands out untouched.
        val stored = JSONObject(server.blockList.toString())
        // b_delay_time is in milliseconds: one hour is 3_600_000.
        stored.getJSONObject("sdk_settings").put("b_delay_time", TimeUnit.HOURS.toMillis(1))
        // loadFromStorage reads this stored copy, not the one the server hands out.
        SharedStorage.getInstance().putRawData("bl_ge.txt", "ge_bl_exist", stored.toString())
        // at start the stored copy is loaded, then fetched again when it is older than its b_delay_time
        fun dueAtStart(ageMinutes: Long): Boolean {
            // Backdates the last update. At 30 minutes the copy is within its 1 h delay, and at 90
            // minutes it is past it.
            SharedStorage.getInstance().putLong("bl_last_update", System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(ageMinutes))
            return BlockListSettings().apply { loadFromStorage() }.needsUpdate()
        }
        assertFalse(dueAtStart(30))
        assertTrue(dueAtStart(90)) // under the default 2 h it would not be
    }

    @Test
    fun anExcludedNetworksAdsAreReportedNotBlocked() {
        HaegTestServer.start() // adnetwork_exclude: Amazon reports all, Vungle blocks security rules only
        fun check(sdk: AdSdk, url: String) = WebViewAdChecker(null, null).apply {
            setSdk(sdk)
            checkAd(WeakReference(WebView(RuntimeEnvironment.getApplication())), AdData2(urls = listOf(url)))
        }.result
        val brandSafety = setOf(AdBlockReason.BLOCKLIST_TYPE_BRAND_SAFETY_USER_DEFINED_DOMAIN)
        // A MAX ad from this domain is blocked, while the two excluded networks only report it.
        assertEquals(brandSafety, check(AdSdk.MAX, "https://cdn.blocked-ads.example/ad.js").blockReasons)
        assertEquals(brandSafety, check(AdSdk.AMAZON, "https://cdn.blocked-ads.example/ad.js").reportReasons)
        assertEquals(brandSafety, check(AdSdk.VUNGLE, "https://cdn.blocked-ads.example/ad.js").reportReasons)
        val security = check(AdSdk.VUNGLE, "https://blocked-click.example/landing")
        assertEquals(setOf(AdBlockReason.BLOCKLIST_TYPE_SECURITY), security.blockReasons)
        // Vungle's security block is not also reported, so its report set stays empty.
        assertTrue(security.reportReasons.isEmpty())
    }

    @Test
    fun aGamAdOfAnExcludedAdUnitIsNotSent() {
        val server = HaegTestServer.start()
        // getAdUnitId returns null, so each impression's unit comes from its AdRequest.
        val gam = object : AdDataHolder2 {
            override fun getAdSdk() = AdSdk.GAM
            override fun getAdUnitId() = null
        }
        fun impressionOf(adUnitId: String) {
            val request = AdRequest(true).apply { setAdUnitId(adUnitId) }
            WebAdSession<Any>(request, gam, null, AdFormat.BANNER, null, EventBus(AppCoroutines.newScope()), false, false, null)
                .trackEvent(Any(), null)
        }
        impressionOf("excluded-unit")
        impressionOf("gam-unit")
        // other tests' ads may have sent impressions too: only this test's units count
        fun sent() = server.received("v1/impression").map { JSONObject(it.params["json"]!!).getJSONObject("ad").optString("ad_unit_id") }
            .filter { it == "excluded-unit" || it == "gam-unit" }
        // The list below is compared only once the allowed unit's impression has arrived.
        assertTrue(HaegTestServer.awaitMain { "gam-unit" in sent() })
        assertEquals(listOf("gam-unit"), sent())
    }
}
