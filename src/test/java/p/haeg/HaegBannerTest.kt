package p.haeg

import android.app.Activity
import android.view.View
import android.webkit.WebView
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.AdStateResult
import com.mibefen.sdk.engine.MibeFen
import com.mibefen.sdk.engine.listeners.AHListener
import com.mibefen.sdk.engine.listeners.AdIncidentInfo
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import p.haeg.HaegTestServer.awaitMain
import p.haeg.mediation.AdBlockDetector
import p.haeg.mediation.AdQualityRegistry
import p.haeg.mediation.AdVerificationAdapter
import p.haeg.mediation.BlockMatch
import p.haeg.mediation.FullscreenAdapters
import p.haeg.mediation.WebViewAdChecker

/** Banners: a MAX banner's WebView caught, inspected, blanked and reported; URLs checked once. */
@RunWith(RobolectricTestRunner::class)
class HaegBannerTest {

    /** The publisher: its MAX listener and its AHListener, noting what they hear. */
    private class Publisher : MaxAdViewAdListener, AHListener {
        val heard: MutableList<String> = CopyOnWriteArrayList()
        val incidents: MutableList<AdIncidentInfo> = CopyOnWriteArrayList()
        override fun onAdLoaded(ad: MaxAd) { heard += "onAdLoaded ${ad.creativeId}" }
        override fun onAdDisplayed(ad: MaxAd) {}
        override fun onAdHidden(ad: MaxAd) {}
        override fun onAdClicked(ad: MaxAd) {}
        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {}
        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
        override fun onAdExpanded(ad: MaxAd) {}
        override fun onAdCollapsed(ad: MaxAd) {}
        override fun onAdBlocked(incidentInfo: AdIncidentInfo) { incidents += incidentInfo; heard += "onAdBlocked" }
        override fun onAdVerified(incidentInfo: AdIncidentInfo) { heard += "onAdVerified" }
    }

    /** A MAX banner watched by MibeFen in a new activity, as the host app sets it up. */
    private class Banner(unit: String) {
        val server = HaegTestServer.start()
        private val screen = Robolectric.buildActivity(Activity::class.java).setup()
        val activity: Activity = screen.get()
        val adView = MaxAdView(unit, activity).also { activity.setContentView(it) }
        val publisher = Publisher()
        /**
         * The returned wrapper becomes MAX's listener, so MibeFen hears each MAX callback before
         * the publisher does.
         */
        val listener = MibeFen.addBannerView(AdSdk.MAX, adView, publisher, publisher)!!.also { adView.setListener(it) }

        /** What MAX does on a load won by AdMob: its WebView with the creative [page] of the stand-in, the callback. */
        fun load(page: String, creativeId: String, addAfterCallback: Boolean = true): AdPageWebView {
            val webView = AdPageWebView(activity).apply { loadCreative(server.adUrl(page)) }
            // Both orders are covered. Added before the callback, the WebView is already there
            // when the load is reported.
            if (!addAfterCallback) adView.addView(webView)
            listener.onAdLoaded(HaegTestServer.maxAd(adView.adUnitId, MaxAdFormat.BANNER, "Google AdMob", creativeId))
            // Added after the callback, the WebView must still be caught when it joins the ad
            // view.
            if (addAfterCallback) adView.addView(webView)
            return webView
        }

        /** The ad report the stand-in got of [creativeId], once it came. */
        fun report(creativeId: String): JSONObject? = server.received("v1/adreport").map { JSONObject(it.params["json"]!!).getJSONObject("ad") }
            .firstOrNull { it.optString("creative_id") == creativeId }

        /** The host done with the banner: unwatched, destroyed with its activity (MAX keeps no view of it for others' searches). */
        fun close() {
            MibeFen.removeBannerView(adView)
            adView.destroy()
            // The activity is destroyed as well, so later tests' view searches can't find this
            // banner.
            screen.pause().stop().destroy()
        }

        fun state(): AdStateResult? = (FullscreenAdapters.get(adView)?.adHandler as? AdVerificationAdapter)?.getAdResult()?.adStateResult
    }

    /**
     * A blocked creative is replaced by a page based at about:blank that holds
     * AFMA_updateActiveView.
     */
    private val AdPageWebView.blanked get() = pageUrl == "about:blank" && page.contains("AFMA_updateActiveView")

    @Test
    fun bannerWebViewAddedToTheAdViewIsCaughtAndBlankedOnBlock() {
        val banner = Banner("banner-blocked")
        val webView = banner.load("ad-blocked.html", "creative-blocked")
        assertTrue(awaitMain { webView.blanked })
        // The wrapper is the first script the SDK evaluates, before any polling.
        assertEquals(AdQualityRegistry.getWrapperJsCache().wrapperJs, webView.scripts.first())
        // Blanking replaces the creative, but the banner itself stays visible.
        assertTrue(awaitMain { banner.adView.visibility == View.VISIBLE && banner.state() == AdStateResult.BLOCKED })
        banner.close()
    }

    @Test
    fun urlsThePageFetchesLaterArePolledAndTheReportCarriesItsHtmlAndTag() {
        val banner = Banner("banner-fetches")
        val webView = banner.load("ad-fetches-blocked.html", "creative-fetches")
        // The page and URL are read now, because blanking replaces them later.
        val html = webView.page
        val url = webView.pageUrl
        assertTrue(awaitMain { banner.report("creative-fetches") != null })
        val report = banner.report("creative-fetches")!!
        // Wrapper scripts are folded into one marker because their text is long. The order shows
        // injection, then polling, then the reads that build the report.
        assertEquals(listOf(WRAPPER, "window.getEntries();", "window.location.href", "window.getTag();", "window.getHtml();"),
            webView.scripts.map { if (it.contains("getEntries") && !it.startsWith("window.")) WRAPPER else it }.distinct())
        assertEquals(html, report.getString("html"))
        assertEquals(url, report.getString("url"))
        // The pixel URL exists only in a script body, so only polling finds it. The tag is that
        // inline script's text.
        assertEquals("fetch(\"https://track.blocked-ads.example/pixel?c=7\")", report.getString("tag"))
        assertTrue(report.getString("block_match").contains("originalCheckedUrl='https://track.blocked-ads.example/pixel?c=7'"))
        assertTrue(awaitMain { webView.blanked })
        banner.close()
    }

    @Test
    fun cleanBannerStaysAndItsBlockedRefreshIsReportedToThePublisherAndBackend() {
        val banner = Banner("banner-refresh")
        val clean = banner.load("ad-clean.html", "creative-clean", addAfterCallback = false)
        // The clean page reaches polling without any block, and its state stays UNKNOWN.
        assertTrue(awaitMain { clean.scripts.contains("window.getEntries();") })
        assertEquals(AdStateResult.UNKNOWN, banner.state())
        // The clean WebView is removed so that the refresh's WebView is the only one in the ad
        // view.
        banner.adView.removeView(clean)

        val blocked = banner.load("ad-blocked.html", "creative-refresh", addAfterCallback = false)
        assertTrue(awaitMain { banner.publisher.incidents.isNotEmpty() && blocked.blanked })
        val incident = banner.publisher.incidents.single()
        assertEquals(setOf(AdBlockReason.BLOCKLIST_TYPE_BRAND_SAFETY_USER_DEFINED_DOMAIN), incident.blockReasons)
        assertTrue(incident.shouldLoadNewAd)
        // The publisher hears both loads, and then a block for the refresh only.
        assertEquals(listOf("onAdLoaded creative-clean", "onAdLoaded creative-refresh", "onAdBlocked"), banner.publisher.heard)
        assertTrue(clean.page.contains("clean-ads.example"))
        assertTrue(awaitMain { banner.report("creative-refresh") != null })
        // The clean creative is never reported.
        assertEquals(null, banner.report("creative-clean"))
        banner.close()
    }

    @Test
    fun eachUrlIsCheckedOnce() {
        HaegTestServer.start()
        val checked = mutableListOf<String>()
        val detector = object : AdBlockDetector() {
            // Every call to detectUrl is recorded, so repeated checks would show up.
            override fun detectUrl(url: String?, type: String?): BlockMatch = super.detectUrl(url, type).also { checked += url!! }
        }
        val checker = WebViewAdChecker(detector, null)
        val webView = WeakReference(WebView(RuntimeEnvironment.getApplication()))
        fun entries(vararg urls: String) = JSONArray(urls.map { JSONObject().put("url", it) })
        // Overlapping URLs pass through three entry points of one checker. Each is detected once,
        // in the order first seen.
        checker.checkUrlArray(webView, entries("https://a.example/1", "https://b.example/2"))
        checker.checkUrlArray(webView, entries("https://b.example/2", "https://c.example/3"))
        checker.shouldBlockUrls(webView, setOf("https://a.example/1", "https://c.example/3"))
        checker.checkUrlsFromString(webView, entries("https://c.example/3", "https://blocked-ads.example/4").toString())
        assertEquals(listOf("https://a.example/1", "https://b.example/2", "https://c.example/3", "https://blocked-ads.example/4"), checked)
    }

    private companion object {
        const val WRAPPER = "<wrapper>"
    }
}
