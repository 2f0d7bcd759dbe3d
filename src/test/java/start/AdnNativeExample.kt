package start

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import io.adn.AdnScreens
import io.adn.AdnTestServer
import io.adn.sdk.publisher.AdnAdError
import io.adn.sdk.publisher.AdnAdInfo
import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnAdRequest
import io.adn.sdk.publisher.AdnClickElement
import io.adn.sdk.publisher.AdnNativeAd
import io.adn.sdk.publisher.AdnNativeAdContainer
import io.adn.sdk.publisher.AdnNativeAdListener
import io.adn.sdk.publisher.AdnNativeMediaOptions
import io.adn.sdk.publisher.AdnSdk
import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowser
import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowserLauncher
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The app's part for an io.adn native ad (the tree has no native host): an activity that loads a native ad and
 * renders it with AdnNativeAdContainer (title, body, main media, call to action), opening clicks in its own
 * in-app browser.
 */
class AdnNativeHostActivity : ComponentActivity(), AdnNativeAdListener, AdnInAppBrowserLauncher {
    val events = mutableListOf<String>()
    var browser: AdnInAppBrowser? = null
    lateinit var ad: AdnNativeAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity serves as the context, the listener and the in-app browser launcher.
        ad = AdnSdk.getNativeAdInstance(this, this, this)
        ad.load(AdnAdRequest.AdBidFetchRequest(AdnAdPlacement.NATIVE))
        setContent {
            AdnNativeAdContainer(ad) { scope ->
                val info = scope.renderingInfo
                Column {
                    Text(info.title.orEmpty())
                    Text(info.body.orEmpty())
                    // mainMediaComposable returns a composable, which the trailing () calls at
                    // once.
                    info.mainMediaComposable(AdnNativeMediaOptions()) { scope.notifyAdElementClicked(AdnClickElement.MainMedia) }()
                    Button(onClick = { scope.notifyAdElementClicked(AdnClickElement.Cta) }) { Text(info.callToAction.orEmpty()) }
                }
            }
        }
    }

    /**
     * renderingInfo may still be null when only the metadata has arrived.
     */
    override fun onAdMetadataLoaded(adInfo: AdnAdInfo) { events += "metadata loaded: ${ad.renderingInfo?.title}" }
    override fun onAdLoaded(adInfo: AdnAdInfo) { events += "loaded ${adInfo.creativeId}" }
    override fun onAdLoadFailed(error: AdnAdError) { events += "load failed ${error.errorCode}" }
    override fun onAdClicked(adInfo: AdnAdInfo) { events += "clicked" }
    override fun onAdImpression(adInfo: AdnAdInfo) { events += "impression" }
    override fun onAdShowFailed(adInfo: AdnAdInfo, error: AdnAdError) { events += "show failed ${error.errorCode}" }

    override fun open(inAppBrowser: AdnInAppBrowser) {
        events += "in-app browser ${inAppBrowser.url}"
        browser = inAppBrowser
        // The browser's view covers the whole screen, and is added before it loads.
        addContentView(inAppBrowser.getView(), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        inAppBrowser.load()
    }

    /**
     * Links with this scheme go to openInternalDeeplink instead of a browser.
     */
    override fun isInternalDeeplink(url: String) = url.startsWith("chambouletout://")

    override fun openInternalDeeplink(url: String) { events += "internal deeplink $url" }
}

/** AppStart's native ad: the host above loads one from the ADN stand-in, shows it, and a user taps its button. */
object AdnNativeExample {
    fun run(activity: Activity) {
        println("-- io.adn native ad in AdnNativeHostActivity")
        val server = AdnTestServer.server
        AdnSdk.initialize(activity.applicationContext) {}
        val host = Robolectric.buildActivity(AdnNativeHostActivity::class.java).setup().get()
        // A failed load also ends the wait, so the example prints either way.
        AdnTestServer.awaitMain { host.events.any { it.startsWith("loaded") || it.startsWith("load failed") } }
        // Eight 250 ms steps give 2 s of looper time for rendering, with short real sleeps for
        // other threads.
        repeat(8) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); Thread.sleep(20) }
        println("  shows ${AdnScreens.texts(host)}, icon ${host.ad.renderingInfo?.iconUri?.lastPathSegment}, " +
            "advertiser '${host.ad.renderingInfo?.advertiser}'")
        println("  tapped Install: ${AdnScreens.click(host, "Install")}")
        shadowOf(Looper.getMainLooper()).idle()
        val browser = host.browser
        println("  in-app browser view: ${browser?.getView()?.javaClass?.simpleName}")
        // Released only after its view has been printed.
        browser?.release()
        // Gives tracker requests real time to reach the server before its requests are read.
        Thread.sleep(200)
        println("  events: ${host.events}")
        println("  trackers hit: ${server.requests.filter { it.path.startsWith("/track/native") || it.path.startsWith("/track/post") }.map { it.path.removePrefix("/track/") + "?" + it.query }}")
    }
}
