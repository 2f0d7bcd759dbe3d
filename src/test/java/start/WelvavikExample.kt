package start

import android.app.Activity
import io.adn.AdnScreens
import io.adn.AdnTestServer
import java.net.URL
import kotlin.time.Duration.Companion.seconds
import org.robolectric.Shadows.shadowOf
import welvavik.sdkdevkit.android.adrenderer.CreativeType
import welvavik.sdkdevkit.android.adrenderer.FullscreenAd
import welvavik.sdkdevkit.android.adrenderer.FullscreenAdOptions
import welvavik.sdkdevkit.android.adrenderer.PageLoadingWebView
import welvavik.sdkdevkit.android.adrenderer.RecordingListener
import welvavik.sdkdevkit.android.adrenderer.WelvavikScreens.await
import welvavik.sdkdevkit.android.adrenderer.WelvavikScreens.destroyScreens
import welvavik.sdkdevkit.android.adrenderer.WelvavikScreens.idle
import welvavik.sdkdevkit.android.adrenderer.WelvavikScreens.navigate
import welvavik.sdkdevkit.android.adrenderer.WelvavikScreens.rendererInTime
import welvavik.sdkdevkit.android.adrenderer.WelvavikScreens.startedScreen
import welvavik.sdkdevkit.android.adrenderer.WelvavikScreens.tap
import welvavik.sdkdevkit.android.adrenderer.WelvavikScreens.tapTopEnd
import welvavik.sdkdevkit.android.adrenderer.WelvavikScreens.settledTrackers
import welvavik.sdkdevkit.android.adrenderer.WelvavikScreens.texts
import welvavik.sdkdevkit.android.adrenderer.internal.VastOptions
import welvavik.sdkdevkit.android.core.WelvavikSdkInitializer

/**
 * The host app's part for the welvavik ad renderer (nothing in the tree calls it): the activity initializes it, then
 * shows a VAST inline ad, a VAST wrapper, an MRAID ad and a static HTML ad served by the ADN stand-in, taps each
 * one's call to action and close button as a user would, and prints the listener's callbacks and the trackers hit.
 */
object WelvavikExample {
    fun run(activity: Activity) {
        println("-- welvavik ad renderer")
        WelvavikSdkInitializer.init(activity, "ChambouleTout/1.0 (Android; welvavik example)")
        // This is a static flag; the finally below resets it even when an example throws, so later
        // code sees pages not loading.
        PageLoadingWebView.loadPages = true // the ads' pages load as on a device
        try {
            val video = FullscreenAdOptions(VastOptions(VastRenderer = rendererInTime))
            show(activity, "VAST inline ad", CreativeType.VAST, "vast_inline.xml", video) { screen, events ->
                AdnScreens.renderFirstFrame(screen) // Robolectric has no decoder: the player hears the first frame from here
                idle(1.0)
                println("  taps 'Learn more': ${tap(screen, "Learn more")}")
                await { "onComplete" in events } // the video plays to its end, then the end card counts its close delay down
            }
            val skippable = FullscreenAdOptions(VastOptions(overrideSkipEnabled = true, overrideSkipEnabledDelaySeconds = 2, VastRenderer = rendererInTime))
            show(activity, "VAST wrapper, skippable after 2 s", null, "vast_wrapper.xml", skippable) { screen, _ ->
                AdnScreens.renderFirstFrame(screen)
                // Skip is tapped only once "1" shows on the screen.
                await { "1" in texts(screen) }
                // await retries the tap until one succeeds.
                println("  taps skip: ${await { tapTopEnd(screen) }}")
                idle(0.5)
            }
            show(activity, "MRAID ad", CreativeType.MRAID, "ad.html", FullscreenAdOptions()) { screen, _ ->
                // what its mraid.js does on a device when 'Play now' is tapped
                val open = "mraid://open?url=https%3A%2F%2Fplay.google.com%2Fstore%2Fapps%2Fdetails%3Fid%3Dcom.example.game"
                println("  taps 'Play now' (mraid.open): ${navigate(screen, open)}")
            }
            show(activity, "static HTML ad", null, "landing.html", FullscreenAdOptions()) { screen, _ ->
                println("  taps 'Get it on Google Play': ${navigate(screen, "market://details?id=com.example.game")}")
            }
        } finally {
            PageLoadingWebView.loadPages = false
        }
    }

    /** Loads the stand-in's [creative] as a [type] ad and shows it; [use] acts on its screen, then the close button is tapped once it shows. */
    private fun show(host: Activity, title: String, type: CreativeType?, creative: String, options: FullscreenAdOptions, use: (Activity, List<String>) -> Unit) {
        println("- $title ($creative)")
        // Drains intents started earlier, so the "opened" line below reports only what this ad
        // opened.
        while (shadowOf(host).nextStartedActivity != null) continue // what the earlier examples opened
        val server = AdnTestServer.server
        // Each ad starts with an empty request list, so the trackers printed are this ad's.
        server.requests.clear()
        val adm = URL("${server.url}/creatives/$creative").readText()
        val events = mutableListOf<String>()
        val ad = FullscreenAd(host, type, adm, RecordingListener(events))
        ad.load(10.seconds)
        // Waits for the first listener callback from load, success or failure, before showing.
        await { events.isNotEmpty() }
        ad.show(options)
        val screen = startedScreen(host)
        idle(1.0)
        use(screen, events)
        println("  taps close: ${await { tapTopEnd(screen) }}")
        idle(0.5)
        println("  the screen finishes: ${screen.isFinishing}")
        println("  opened: ${shadowOf(host).nextStartedActivity?.dataString}")
        println("  callbacks: $events")
        println("  trackers hit: ${settledTrackers().sorted()}")
        // Screens are torn down before the ad is destroyed.
        destroyScreens()
        ad.destroy()
    }
}
