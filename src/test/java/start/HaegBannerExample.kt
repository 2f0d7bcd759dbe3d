package start

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.MibeFen
import com.mibefen.sdk.engine.listeners.AHListener
import com.mibefen.sdk.engine.listeners.AdIncidentInfo
import org.json.JSONObject
import p.haeg.AdPageWebView
import p.haeg.HaegTestServer
import p.haeg.HaegTestServer.awaitMain
import p.haeg.mediation.AdVerificationAdapter
import p.haeg.mediation.FullscreenAdapters

/**
 * The host app's part for a banner watched by the p.haeg SDK (HaegExample runs it), against
 * HaegServer: a MAX banner (MaxAdView) handed to MibeFen.addBannerView, its listener set on the view; then MAX's part,
 * for two loads won by AdMob: the network's WebView showing the stand-in's creative page put into the ad view and
 * onAdLoaded called. The first creative is clean, the second has a script on a blocked domain. Prints the publisher's
 * callbacks, what the SDK asked the page, the ad's state and page, and the reports the stand-in got.
 */
object HaegBannerExample {
    fun run(activity: Activity) {
        val server = HaegTestServer.start()
        println("== p.haeg banner: a MAX banner watched by MibeFen.addBannerView, each load won by AdMob")
        val adView = MaxAdView("haeg-banner-unit", activity)
        // The banner is 150 px high and as wide as its parent.
        activity.addContentView(adView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 150))
        val publisher = object : MaxAdViewAdListener, AHListener {
            override fun onAdLoaded(ad: MaxAd) = println("  MAX listener: onAdLoaded ${ad.creativeId}")
            override fun onAdDisplayed(ad: MaxAd) {}
            override fun onAdHidden(ad: MaxAd) {}
            override fun onAdClicked(ad: MaxAd) {}
            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {}
            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
            override fun onAdExpanded(ad: MaxAd) {}
            override fun onAdCollapsed(ad: MaxAd) {}
            override fun onAdBlocked(incidentInfo: AdIncidentInfo) = with(incidentInfo) {
                println("  AHListener: onAdBlocked $adFormat unit=$unitId network=$adNetwork block=$blockReasons report=$reportReasons loadNewAd=$shouldLoadNewAd")
            }
            override fun onAdVerified(incidentInfo: AdIncidentInfo) = println("  AHListener: onAdVerified ${incidentInfo.unitId}")
        }
        // The !! throws if MibeFen returns no listener; all MAX callbacks below go through this
        // returned listener, not the publisher.
        val listener = MibeFen.addBannerView(AdSdk.MAX, adView, publisher, publisher)!!
        adView.setListener(listener)

        var webView: AdPageWebView? = null
        for ((page, creative) in listOf("ad-clean.html" to "creative-banner-clean", "ad-blocked.html" to "creative-banner-blocked")) {
            println("-- MAX loads $creative: $page of the stand-in in the network's WebView")
            // Removes the previous load's WebView, so the ad view holds only the current creative.
            webView?.let { adView.removeView(it) }
            val shown = AdPageWebView(activity).apply { loadCreative(server.adUrl(page)) }.also { webView = it }
            listener.onAdLoaded(HaegTestServer.maxAd(adView.adUnitId, MaxAdFormat.BANNER, "Google AdMob", creative))
            adView.addView(shown)
            // Stops when the page has been swapped for about:blank, or on the third
            // window.getEntries() call on a page left in place.
            awaitMain { shown.pageUrl == "about:blank" || shown.scripts.count { it == "window.getEntries();" } >= 3 }
            // Scripts that do not start with "window." are printed as their length only, e.g.
            // "<wrapper.js, 5120 chars>".
            val asked = shown.scripts.map { if (it.startsWith("window.")) it else "<wrapper.js, ${it.length} chars>" }
            println("  the SDK asked the page: ${asked.distinct().joinToString()} (${asked.size} calls)")
            // The state is null when no adapter is registered for the view, or its handler is not
            // an AdVerificationAdapter.
            val state = (FullscreenAdapters.get(adView)?.adHandler as? AdVerificationAdapter)?.getAdResult()
            println("  state ${state?.adStateResult} ${state?.blockReasons.orEmpty()}; the WebView shows ${shown.pageUrl.substringAfterLast('/')}" +
                (if (shown.pageUrl == "about:blank") " (${shown.page.length} chars, AFMA_updateActiveView stub)" else "") +
                "; the ad view is ${if (adView.visibility == ViewGroup.VISIBLE) "visible" else "hidden"}")
        }
        // Reports are sent asynchronously, so this waits for the one about the second creative
        // before printing them.
        awaitMain { server.received("v1/adreport").any { it.params["json"].orEmpty().contains("creative-banner-blocked") } }
        println("-- the stand-in's ad reports of the banner")
        server.received("v1/adreport").map { JSONObject(it.params["json"]!!).getJSONObject("ad") }
            .filter { it.optString("creative_id").startsWith("creative-banner") }
            .forEach { println("  v1/adreport ${it.optString("creative_id")} ${it.optString("ad_format")}: ${it.optString("block_match")}") }
        // The view is unregistered from MibeFen before it is detached and destroyed.
        MibeFen.removeBannerView(adView)
        (adView.parent as ViewGroup).removeView(adView)
        adView.destroy()
    }
}
