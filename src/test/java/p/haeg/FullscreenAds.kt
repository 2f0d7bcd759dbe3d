package p.haeg

import android.app.Activity
import android.content.Context
import android.webkit.WebView
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener
import org.robolectric.Robolectric
import java.net.URL

/**
 * The networks' part of a full-screen ad (p.haeg tests, start's HaegExample): the creative's page from the stand-in
 * in an [AdPageWebView], the ad's own activity showing it, an InMobi interstitial holding its WebView (and a video's
 * VAST) and the listener InMobi calls back. (A MAX ad as MAX hands it to its listener: [HaegTestServer.maxAd].)
 */
object FullscreenAds {

    /** The stand-in's file [name] (a creative page, a VAST). */
    fun fetch(name: String): String = URL(HaegTestServer.server.adUrl(name)).readText()

    /** A WebView showing the stand-in's creative page [name], as the network renders it. */
    fun creative(context: Context, name: String): AdPageWebView =
        AdPageWebView(context).apply { loadCreative(HaegTestServer.server.adUrl(name)) }

    /** The network's ad activity showing [webView], in the foreground. */
    fun showInActivity(webView: WebView): Activity =
        Robolectric.buildActivity(Activity::class.java).setup().get().apply { setContentView(webView) }

    /** An InMobi interstitial once loaded: its render view and, for a video, its VAST. */
    class InMobiAd(context: Context, listener: InterstitialAdEventListener, val renderView: AdPageWebView, val vast: String?) :
        InMobiInterstitial(context, 1L, listener)

    /** The listener InMobi calls back: the one the ad holds now. */
    fun listenerOf(ad: InMobiInterstitial): InterstitialAdEventListener =
        InMobiInterstitial::class.java.getDeclaredField("listener").apply { isAccessible = true }.get(ad) as InterstitialAdEventListener
}
