package start

import android.app.Activity
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.SilenceMediaSource
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.MibeFen
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.listeners.AHListener
import com.mibefen.sdk.engine.listeners.AdIncidentInfo
import com.mibefen.sdk.engine.mediators.AdAnalysisParameters
import org.json.JSONObject
import p.haeg.HaegNativeAdTest.GoogleNative
import p.haeg.HaegPlayerMuteTest
import p.haeg.HaegTestServer
import p.haeg.HaegTestServer.awaitMain
import p.haeg.PrebidAds
import p.haeg.mediation.AdDefaults
import p.haeg.mediation.AdQualityRegistry
import p.haeg.mediation.MediationAdapter
import p.haeg.mediation.MediationParams

/**
 * The host app's part for p.haeg's native analysis and side features, against HaegServer: two Google native
 * ads handed to the SDK's mediation adapter (one with its image on a blocked domain); a MAX rewarded ad won by Prebid
 * whose creative plays in an ExoPlayer, muted by the config (ff.fm); a MAX interstitial shown and closed, sent as an
 * LTV event; the advertiser filter fetched at the start. Prints the results and what the stand-in received.
 */
object HaegNativeExample {
    fun run(activity: Activity) {
        val server = HaegTestServer.start()
        println("== p.haeg native ads: Google native ads analysed by MediationAdapter (AdMob)")
        val publisher = object : AHListener {
            override fun onAdBlocked(incidentInfo: AdIncidentInfo) =
                println("  AHListener: onAdBlocked ${incidentInfo.adNetwork} ${incidentInfo.adFormat} block=${incidentInfo.blockReasons}")
            override fun onAdVerified(incidentInfo: AdIncidentInfo) {}
        }
        for (host in listOf("cdn.clean-ads.example", "cdn.blocked-ads.example")) {
            // Set from the analysis callback and polled by awaitMain, so each ad is analysed to
            // the end before the next starts.
            var told = false
            // A new MediationAdapter is made for each ad, so the two results do not share state.
            MediationAdapter(MediationParams(AdSdk.ADMOB, null, AdFormat.NATIVE, ahListener = publisher))
                .analyzeAd(AdAnalysisParameters(GoogleNative(host), AdFormat.NATIVE, AdSdk.ADMOB, adNetworkUnitId = "native-unit")) { result, _ ->
                    println("  native ad with its image on $host: $result")
                    told = true
                }
            awaitMain { told }
        }
        // A function, not a value, so each awaitMain poll reads the reports received so far.
        fun nativeReports() = server.received("v1/adreport").map { JSONObject(it.params["json"]!!).getJSONObject("ad") }
            .filter { it.optString("ad_format") == "NATIVE" }
        awaitMain { nativeReports().isNotEmpty() }
        nativeReports().forEach { println("  stand-in got v1/adreport ${it.optString("ad_network")} NATIVE unit=${it.optString("ad_unit_id")}: ${it.optString("block_match")}") }

        println("== p.haeg video: a MAX rewarded ad won by Prebid, its creative playing in an ExoPlayer (config ff.fm = mute)")
        val player = ExoPlayer.Builder(activity).build().apply {
            // SilenceMediaSource takes microseconds: 5_000_000 is 5 s of silence, looped by the
            // repeat mode below.
            setMediaSource(SilenceMediaSource(5_000_000L))
            repeatMode = Player.REPEAT_MODE_ALL
            prepare()
            play()
        }
        // The ad is registered only once the player is playing, so the printed before-values are
        // those of a running player.
        HaegPlayerMuteTest.awaitPlaying { player.isPlaying }
        val rewarded = MaxRewardedAd.getInstance("haeg-video-unit", activity)
        // The player reaches the SDK only through this local extra parameter of the rewarded ad.
        rewarded.setLocalExtraParameter("prebid_creative_player", player)
        // Clears lastResult, so the wait below ends on this ad's result and not an earlier one.
        AdDefaults.reset()
        println("  before: playing=${player.isPlaying} volume=${player.volume}")
        // The !! throws if MibeFen returns no listener.
        MibeFen.addRewardedAd(AdSdk.MAX, rewarded, null, null)!!.onAdLoaded(PrebidAds.maxAd("haeg-video-unit", MaxAdFormat.REWARDED))
        awaitMain { AdDefaults.lastResult != null }
        println("  after: volume=${player.volume}; the tracker reported ${AdDefaults.lastResult}")
        MibeFen.removeRewardedAd(rewarded)
        rewarded.destroy()
        player.release()

        println("== p.haeg LTV: a MAX interstitial shown and closed")
        // Counted first, so the wait ends on a new LTV event and earlier ones are not printed.
        val sentBefore = server.received("v1/sdkltv").size
        val interstitial = MaxInterstitialAd("haeg-ltv-unit", activity)
        val listener = MibeFen.addInterstitial(AdSdk.MAX, interstitial, null, null)!!
        // The callbacks go in show order: loaded, displayed, hidden.
        HaegTestServer.maxAd("haeg-ltv-unit", MaxAdFormat.INTERSTITIAL).let { listener.onAdLoaded(it); listener.onAdDisplayed(it); listener.onAdHidden(it) }
        awaitMain { server.received("v1/sdkltv").size > sentBefore }
        server.received("v1/sdkltv").drop(sentBefore).forEach { println("  stand-in got ${it.method} ${it.path}: ${JSONObject(it.params["json"]!!)}") }
        MibeFen.removeInterstitial(interstitial)
        interstitial.destroy()

        println("== p.haeg advertiser filter (ff.advf), fetched at the start")
        // Lists every filter request since the server started, since the fetch happens at the
        // start.
        server.received("v1/config/filtered-advertisers").forEach { println("  stand-in got ${it.method} ${it.path} key=${it.params["key"]}") }
        println("  GAM creatives filtered out: ${AdQualityRegistry.getFilter()?.blockedCreativeIds}")
    }
}
