package start

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.MibeFen
import com.mibefen.sdk.engine.listeners.AHListener
import com.mibefen.sdk.engine.listeners.AdIncidentInfo
import org.json.JSONObject
import p.haeg.FullscreenAds
import p.haeg.HaegTestServer
import p.haeg.mediation.AdVerificationAdapter
import p.haeg.mediation.FullscreenAdapters

/**
 * The host app's part for p.haeg/MibeFen's full-screen ads (nothing in the tree calls it), against HaegServer: a MAX
 * interstitial (AppLovin's real MaxInterstitialAd) whose creative page holds a blocked domain, and an InMobi video
 * interstitial (the stand-in) with a clean VAST and end card, each handed to MibeFen; MAX's and InMobi's callbacks
 * fired as the networks fire them. Prints the publisher's callbacks, the ads' states and the reports the stand-in got;
 * then the banner part (HaegBannerExample).
 */
object HaegExample {
    fun run(activity: Activity) {
        println("-- p.haeg (MibeFen) full-screen ads against HaegServer")
        val server = HaegTestServer.start()
        // Requests already counted here are skipped at the end, so only this run's traffic is
        // printed.
        val before = server.requests.size
        val ahListener = object : AHListener {
            override fun onAdBlocked(incidentInfo: AdIncidentInfo) = with(incidentInfo) {
                println("  AHListener.onAdBlocked: $adNetwork $unitId blocked $blockReasons reported $reportReasons")
            }
            override fun onAdVerified(incidentInfo: AdIncidentInfo) = println("  AHListener.onAdVerified: ${incidentInfo.adNetwork}")
        }

        println("  MAX interstitial, its page from the stand-in with a script on cdn.blocked-ads.example:")
        val max = MaxInterstitialAd("haeg-inter", activity)
        // The !! throws if MibeFen returns no listener; that listener wraps the publisher's and is
        // set on the ad below.
        val maxListener = MibeFen.addInterstitial(AdSdk.MAX, max, object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd) = println("  publisher: onAdLoaded ${ad.adUnitId}")
            override fun onAdDisplayed(ad: MaxAd) = println("  publisher: onAdDisplayed")
            override fun onAdHidden(ad: MaxAd) = println("  publisher: onAdHidden")
            override fun onAdClicked(ad: MaxAd) = println("  publisher: onAdClicked")
            override fun onAdLoadFailed(adUnitId: String, error: MaxError) = println("  publisher: onAdLoadFailed")
            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) = println("  publisher: onAdDisplayFailed")
        }, ahListener)!!
        max.setListener(maxListener)
        // MAX's callbacks are fired by hand in the order MAX fires them: loaded, displayed, then
        // hidden once the activity closes.
        val maxAd = HaegTestServer.maxAd("haeg-inter", MaxAdFormat.INTERSTITIAL, creativeId = "max-creative-7")
        maxListener.onAdLoaded(maxAd)
        val adActivity = FullscreenAds.showInActivity(FullscreenAds.creative(activity, "ad-blocked.html"))
        maxListener.onAdDisplayed(maxAd)
        // The hide callback is fired only once the ad activity is finishing.
        HaegTestServer.awaitMain { adActivity.isFinishing }
        maxListener.onAdHidden(maxAd)
        println("  MAX ad: ${stateOf(max)}, its activity closed: ${adActivity.isFinishing}")

        println("  InMobi video interstitial, its VAST and end card from the stand-in, clean:")
        val inMobi = FullscreenAds.InMobiAd(activity, object : InterstitialAdEventListener() {
            override fun onAdLoadSucceeded(ad: InMobiInterstitial, info: AdMetaInfo) = println("  publisher: onAdLoadSucceeded ${info.creativeID}")
            override fun onAdDisplayed(ad: InMobiInterstitial, info: AdMetaInfo) = println("  publisher: onAdDisplayed")
            override fun onAdDismissed(ad: InMobiInterstitial) = println("  publisher: onAdDismissed")
        }, FullscreenAds.creative(activity, "ad-clean.html"), FullscreenAds.fetch("vast-clean.xml"))
        // The returned value is not kept; listenerOf is read only after this call, so it finds the
        // listener in place at that point.
        MibeFen.addInterstitial(AdSdk.INMOBI, inMobi, ahListener)
        val network = FullscreenAds.listenerOf(inMobi)
        val info = AdMetaInfo("inmobi-creative-3", JSONObject().put("buyerName", "InMobi"))
        network.onAdLoadSucceeded(inMobi, info)
        val endCard = FullscreenAds.showInActivity(inMobi.renderView)
        network.onAdDisplayed(inMobi, info)
        // Dismissal is fired only after the end card's WebView has run at least one script.
        HaegTestServer.awaitMain { inMobi.renderView.scripts.isNotEmpty() }
        network.onAdDismissed(inMobi)
        endCard.finish()
        println("  InMobi ad: ${stateOf(inMobi)}")

        println("  the stand-in got:")
        // Only requests under /api/ from this run are listed.
        server.requests.drop(before).filter { it.path.startsWith("/api/") }.forEach { request ->
            val json = JSONObject(request.params["json"] ?: "{}")
            val ad = json.optJSONObject("ad") ?: JSONObject()
            // When a request has no "ad" object, its JSON is cut to 70 characters plus an
            // ellipsis.
            println("    ${request.path.removePrefix("/api/")} ${json.optString("type")} " + if (ad.length() == 0) json.toString().take(70) + "…" else
                "${ad.optString("ad_network")} ${ad.optString("ad_format")} ${ad.optString("ad_unit_id")} ${ad.optString("creative_id")} ${ad.optString("block_match")}")
        }
        // Both interstitials are unregistered before the banner part runs.
        MibeFen.removeInterstitial(max)
        MibeFen.removeInterstitial(inMobi)
        HaegBannerExample.run(activity)
    }

    /**
     * Null when no adapter is registered for the ad, or its handler is not an
     * AdVerificationAdapter.
     */
    private fun stateOf(ad: Any) = (FullscreenAdapters.get(ad)?.adHandler as? AdVerificationAdapter)?.getAdResult()?.adStateResult
}
