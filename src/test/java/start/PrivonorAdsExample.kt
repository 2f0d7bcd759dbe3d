package start

import android.app.Activity
import android.view.Gravity
import android.webkit.WebView
import android.widget.FrameLayout
import com.iab.omid.library.adjoeio.Omid
import io.privonor.PrivonorScreens
import io.privonor.PrivonorScreens.shows
import io.privonor.PrivonorTestServer
import io.privonor.PrivonorTestServer.awaitMain
import io.privonor.server.PrivonorSsp
import io.privonor.wave.R
import io.privonor.wave.api.ssp.service.v1.RequestAdRequest
import io.privonor.wave.sdk.PrivonorAdListener
import io.privonor.wave.sdk.PrivonorBannerConfig
import io.privonor.wave.sdk.PrivonorRewardedAdShowListener
import io.privonor.wave.sdk.PrivonorWave
import io.privonor.wave.sdk.banner.PrivonorBannerAdListener
import org.robolectric.Shadows.shadowOf

/**
 * The host app's part for io.privonor.wave's placement ads, against PrivonorServer: an interstitial (its HTML page)
 * and a rewarded (its VAST video played to the end, the end card, the install prompt) loaded and shown in
 * WaveAdViewActivity, and a banner shown, refreshed once and destroyed; each listener event as it comes, what the
 * screens show, and the requests the stand-in got.
 */
object PrivonorAdsExample {
    fun run(activity: Activity) {
        println("-- io.privonor.wave placement ads: interstitial, rewarded, banner (against PrivonorServer)")
        val server = PrivonorTestServer.start()
        // Requests before this index are left out of the summary at the end.
        val from = server.requests.size
        PrivonorScreens.installPlayStore(activity)
        val heard = mutableListOf<String>()
        // Prints each event and records it in heard, which the waits below poll.
        fun hear(event: String) = println("  listener: $event").also { heard += event }
        val loads = object : PrivonorAdListener {
            override fun onAdLoaded(placementId: String) = hear("onAdLoaded($placementId)")
            override fun onError(e: Exception) = hear("onError($e)")
        }
        val shows = object : PrivonorRewardedAdShowListener {
            override fun onShow() = hear("onShow")
            override fun onClose() = hear("onClose")
            override fun onError(e: Exception) = hear("onError($e)")
            override fun onAdExpired() = hear("onAdExpired")
            override fun onAdRewarded(amount: Float) = hear("onAdRewarded($amount)")
        }

        // If an interstitial is already held, the load below still reports an event, so the wait
        // that follows still ends.
        val kept = PrivonorWave.isInterstitialAdAvailable("interstitial")
        println("  isInterstitialAdAvailable before loading: $kept${if (kept) " (PrivonorExample loaded one: it is kept until it expires, no new request)" else ""}")
        PrivonorWave.loadInterstitialAd("interstitial", loads)
        // Ends on any first event, onAdLoaded or onError.
        awaitMain { heard.isNotEmpty() }
        println("  isInterstitialAdAvailable: ${PrivonorWave.isInterstitialAdAvailable("interstitial")}")
        PrivonorWave.showInterstitialAd(activity, "interstitial", shows)
        var controller = PrivonorScreens.open()!!
        var screen = controller.get()
        PrivonorScreens.finishPageLoads(screen)
        awaitMain { "onShow" in heard }
        // single throws unless exactly one WebView sits directly in ad_container.
        val page = PrivonorScreens.views<WebView>(screen).single { it.parent === screen.findViewById(R.id.ad_container) }
        val html = shadowOf(page).lastLoadDataWithBaseURL.data
        // Prints null when the page has no <h1>.
        println("  ${screen.javaClass.simpleName} shows ${shows(screen)}; the page: \"${Regex("<h1>(.*)</h1>").find(html)?.groupValues?.get(1)}\"" +
            ", mraid.js injected: ${html.contains("privonor-mraid-js")}")
        // Drains activities started earlier, so the next one found is the one the tap starts.
        while (shadowOf(screen).nextStartedActivity != null) Unit // the activities started before
        PrivonorScreens.tapCreative(screen, PrivonorSsp.STORE_URL)
        awaitMain { shadowOf(screen).peekNextStartedActivity() != null }
        shadowOf(screen).nextStartedActivity.let { println("  tapped \"Play now\" (mraid.open): ${it.action} ${it.dataString} (${it.`package`})") }
        // tap is retried until it succeeds, i.e. until the close button can be tapped.
        awaitMain { PrivonorScreens.tap(screen, R.id.close) }
        println("  tapped the close button once shown (after 5 s)")
        awaitMain { screen.isFinishing }
        // The finished screen is taken through pause, stop and destroy, as Robolectric does not do
        // it.
        controller.pause().stop().destroy()
        awaitMain { "onClose" in heard }

        PrivonorWave.loadRewardedAd("rewarded", loads)
        // Waits for this placement's load by name, as heard already holds the interstitial's
        // events.
        awaitMain { "onAdLoaded(rewarded)" in heard }
        PrivonorScreens.awaitInstallPrompt(server)
        println("  isRewardedAdAvailable: ${PrivonorWave.isRewardedAdAvailable("rewarded")}")
        PrivonorWave.showRewardedAd(activity, "rewarded", shows)
        controller = PrivonorScreens.open()!!
        screen = controller.get()
        println("  ${screen.javaClass.simpleName} shows ${shows(screen)}")
        PrivonorScreens.tap(screen, R.id.mute)
        println("  tapped mute")
        // Progress comes in milliseconds, so 3500 prints as "3 s".
        PrivonorScreens.playVideo(screen, 5_000, realTime = true) { println("  at ${it / 1000} s of the video: ${shows(screen)}") }
        awaitMain { heard.any { it.startsWith("onAdRewarded") } }
        println("  the video ended: ${shows(screen)}")
        // The first close is the end card's; the install prompt follows and needs a second close.
        awaitMain { PrivonorScreens.tap(screen, R.id.close) }
        PrivonorScreens.letPass(100)
        println("  tapped the end card's close button once shown: ${shows(screen)}")
        awaitMain { PrivonorScreens.tap(screen, R.id.close) }
        println("  tapped the install prompt's close button once shown")
        awaitMain { screen.isFinishing }
        controller.pause().stop().destroy()
        awaitMain { "onClose" in heard }
        Omid.SDK.sessions.last { it.creativeType == "VIDEO" }.let { println("  its Open Measurement session (the VAST's verification): ${it.events}, finished: ${it.isFinished}") }

        // A 3 s refresh lets the refresh happen within the wait below; it is set back to 60
        // afterwards.
        server.ssp.bannerRefreshSeconds = 3
        val banners = object : PrivonorBannerAdListener {
            override fun onAdReady() = hear("onAdReady")
            override fun onAdShown() = hear("onAdShown")
            override fun onAdLoadFailed(e: Exception) = hear("onAdLoadFailed($e)")
            override fun onAdDestroyed() = hear("onAdDestroyed")
        }
        fun banner() = PrivonorScreens.views<WebView>(activity).singleOrNull()
        fun shown(old: WebView?): WebView {
            // A refresh puts a new WebView in place, so this waits for one that differs from the
            // old one and has a source.
            awaitMain { banner().let { it != null && it !== old && PrivonorScreens.source(it) != null } }
            return banner()!!.also {
                shadowOf(it).webViewClient.onPageFinished(it, it.url)
                // Layout sizes are in px and are shown in dp, e.g. 960 x 150 px at density 3.0 is
                // 320 x 50 dp.
                val size = (it.layoutParams.width / it.resources.displayMetrics.density).toInt() to (it.layoutParams.height / it.resources.displayMetrics.density).toInt()
                // Only the vertical part of the container's gravity decides top or bottom.
                val bottom = ((it.parent as FrameLayout).layoutParams as FrameLayout.LayoutParams).gravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.BOTTOM
                println("  ${activity.javaClass.simpleName}'s content shows the banner: WebView ${PrivonorScreens.source(it)}, " +
                    "${size.first}x${size.second} dp, at the ${if (bottom) "bottom" else "top"}")
            }
        }
        PrivonorWave.loadBannerAd(activity, "banner", PrivonorBannerConfig(), banners)
        awaitMain { "onAdReady" in heard }
        PrivonorWave.showBannerAd("banner")
        val first = shown(null)
        awaitMain { "onAdShown" in heard }
        println("  refreshed after its ${server.ssp.bannerRefreshSeconds} s:")
        shown(first)
        // Two onAdShown events: the first banner and its one refresh.
        awaitMain { heard.count { it == "onAdShown" } == 2 }
        PrivonorWave.destroyBannerAd("banner")
        awaitMain { "onAdDestroyed" in heard }
        println("  after destroyBannerAd, banners shown: ${PrivonorScreens.views<WebView>(activity).size}")
        server.ssp.bannerRefreshSeconds = 60

        // A copy is taken under the list's lock, as server threads may still be appending to it.
        val got = synchronized(server.requests) { server.requests.drop(from) }
        println("  the stand-in got:")
        println("    SSPService/RequestAd for ${got.mapNotNull { (it.message as? RequestAdRequest)?.ad_unit_id }}")
        got.filter { it.path.startsWith("/creatives/") }.map { it.path.substringAfterLast('/') }.let { println("    creatives: $it") }
        got.filter { it.path.startsWith("/track/") }.map { it.path.removePrefix("/track/") }.let { println("    VAST trackers: $it") }
        // Services are counted by the last dotted segment of their path; RequestAd is left out, as
        // it is listed above.
        val services = got.filter { "Service/" in it.path && "RequestAd" !in it.path }.groupingBy { it.path.substringAfterLast('.') }.eachCount()
        println("    then ${services.entries.joinToString { "${it.key} x${it.value}" }}")
        println("    and ${got.count { it.path.startsWith("/frontend-error/") }} Sentry-format reports")
    }
}
