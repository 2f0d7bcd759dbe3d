package start

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.adapters.EvrovelMediationAdapter
import com.applovin.sdk.AppLovinSdk
import com.evrovel.sdk.EvrovelPlugin
import com.evrovel.server.EvrovelAdServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Does AppLovin MAX's part (the host program that loads mediation adapters by class name) for the evrovel
 * adapter: initializes it, loads and shows an interstitial and a banner, printing each listener callback.
 */
object EvrovelMaxExample {
    /** The parameters MAX hands the adapter: the network's app id (server parameter) and the placement. */
    class Params(private val appId: String, private val placement: String) : MaxAdapterResponseParameters, MaxAdapterInitializationParameters {
        /**
         * Every ad in this run is tagged testing, with consent given, no age restriction and no
         * do-not-sell flag.
         */
        override fun getThirdPartyAdPlacementId() = placement
        /**
         * A null bid response and zero expiry mean each load carries only the placement id.
         */
        override fun getBidResponse(): String? = null
        override fun getBidExpirationMillis() = 0L
        /**
         * The ad unit id is built from the placement, so "max-inter" gives "max-max-inter".
         */
        override fun getAdUnitId() = "max-$placement"
        override fun getLocalExtraParameters() = emptyMap<String, Any>()
        /**
         * The app id travels only in the server parameters, under the key "app_id".
         */
        override fun getServerParameters() = Bundle().apply { putString("app_id", appId) }
        override fun getCustomParameters() = Bundle()
        override fun hasUserConsent() = true
        override fun isAgeRestrictedUser() = false
        override fun isDoNotSell() = false
        override fun getConsentString(): String? = null
        override fun isTesting() = true
    }

    /** MAX's listener for the adapter's ads: collects each callback into log. */
    class Listener(val log: MutableList<String>) : MaxInterstitialAdapterListener, MaxAdViewAdapterListener {
        /**
         * Both overloads of each callback record the same text, so the log cannot show whether
         * extras came with it.
         */
        private fun on(event: String) { log.add(event) }
        override fun onInterstitialAdLoaded() = on("onInterstitialAdLoaded")
        override fun onInterstitialAdLoaded(extras: Bundle?) = on("onInterstitialAdLoaded")
        override fun onInterstitialAdLoadFailed(error: MaxAdapterError) = on("onInterstitialAdLoadFailed ${error.code} ${error.mediatedNetworkErrorCode}")
        override fun onInterstitialAdDisplayed() = on("onInterstitialAdDisplayed")
        override fun onInterstitialAdDisplayed(extras: Bundle?) = on("onInterstitialAdDisplayed")
        override fun onInterstitialAdClicked() = on("onInterstitialAdClicked")
        override fun onInterstitialAdClicked(extras: Bundle?) = on("onInterstitialAdClicked")
        override fun onInterstitialAdHidden() = on("onInterstitialAdHidden")
        override fun onInterstitialAdHidden(extras: Bundle?) = on("onInterstitialAdHidden")
        override fun onInterstitialAdDisplayFailed(error: MaxAdapterError) = on("onInterstitialAdDisplayFailed ${error.code}")
        override fun onInterstitialAdDisplayFailed(error: MaxAdapterError, extras: Bundle?) = on("onInterstitialAdDisplayFailed ${error.code}")
        override fun onAdViewAdLoaded(view: View) = on("onAdViewAdLoaded ${view.javaClass.simpleName}")
        override fun onAdViewAdLoaded(view: View, extras: Bundle?) = on("onAdViewAdLoaded ${view.javaClass.simpleName}")
        override fun onAdViewAdLoadFailed(error: MaxAdapterError) = on("onAdViewAdLoadFailed ${error.code} ${error.mediatedNetworkErrorCode}")
        override fun onAdViewAdDisplayed() = on("onAdViewAdDisplayed")
        override fun onAdViewAdDisplayed(extras: Bundle?) = on("onAdViewAdDisplayed")
        override fun onAdViewAdDisplayFailed(error: MaxAdapterError) = on("onAdViewAdDisplayFailed ${error.code}")
        override fun onAdViewAdDisplayFailed(error: MaxAdapterError, extras: Bundle?) = on("onAdViewAdDisplayFailed ${error.code}")
        override fun onAdViewAdClicked() = on("onAdViewAdClicked")
        override fun onAdViewAdClicked(extras: Bundle?) = on("onAdViewAdClicked")
        override fun onAdViewAdHidden() = on("onAdViewAdHidden")
        override fun onAdViewAdHidden(extras: Bundle?) = on("onAdViewAdHidden")
        override fun onAdViewAdExpanded() = on("onAdViewAdExpanded")
        override fun onAdViewAdExpanded(extras: Bundle?) = on("onAdViewAdExpanded")
        override fun onAdViewAdCollapsed() = on("onAdViewAdCollapsed")
        override fun onAdViewAdCollapsed(extras: Bundle?) = on("onAdViewAdCollapsed")
    }

    /** Waits for the SDK's worker thread, running the main looper meanwhile. */
    fun until(done: () -> Boolean) {
        // Gives up after 5000 ms and returns without error, so a caller that depends on the
        // condition has to check it again.
        val end = System.currentTimeMillis() + 5000
        // Idling the main looper runs callbacks posted to it; the 5 ms sleep leaves time for the
        // worker thread.
        while (!done() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
    }

    /** Robolectric has no WebView engine: this finishes loading the latest creative page of placement id. */
    fun pageLoaded(id: String) {
        // Waits until an ad of this placement has a loader, since the page finish below needs its
        // WebView.
        until { EvrovelPlugin._instance._ads.any { it._id == id && it._loader != null } }
        // Takes the last match, so a placement loaded more than once gets its newest creative.
        val webView = EvrovelPlugin._instance._ads.last { it._id == id && it._loader != null }._loader.webView
        // Robolectric never calls onPageFinished itself, so it is called here with the base URL
        // the page was loaded with.
        shadowOf(webView).webViewClient.onPageFinished(webView, shadowOf(webView).lastLoadDataWithBaseURL.baseUrl)
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun run(activity: Activity) {
        println("== AppLovin MAX: com.applovin.mediation.adapters.EvrovelMediationAdapter")
        // Drops any plugin left over from an earlier run, so this run starts with no ads in _ads.
        EvrovelPlugin._instance = null
        val server = EvrovelAdServer("evrovel-max").AddPlacement("max-inter", 2, 320, 480, 1.0).AddPlacement("max-banner", 1, 320, 50, 0.4)
        EvrovelPlugin._serverUrl = server.url
        // Each event is printed as it is logged, so the output keeps the order of the callbacks.
        val log = object : ArrayList<String>() {
            override fun add(element: String): Boolean { println(element); return super.add(element) }
        }
        val listener = Listener(log)
        val adapter = EvrovelMediationAdapter(AppLovinSdk.getInstance(activity))
        var ready = false
        // Initialization needs no placement, hence the empty one; ready is set from the callback
        // and read by until.
        adapter.initialize(Params(server.appId, ""), activity) { status: MaxAdapter.InitializationStatus, _ -> println("initialize: $status"); ready = true }
        // Loading starts only once initialization has reported, or after the 5 s limit of until.
        until { ready }
        adapter.loadInterstitialAd(Params(server.appId, "max-inter"), activity, listener)
        pageLoaded("max-inter")
        // Robolectric records the activity that show starts but does not launch it; the next lines
        // build it from that intent.
        adapter.showInterstitialAd(Params(server.appId, "max-inter"), activity, listener)
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(activity).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val renderer = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        val webView = EvrovelPlugin._instance._ads.last { it._id == "max-inter" }._loader.webView
        // A link opened in the creative's WebView counts as a tap on the ad.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "${server.url}/landing?ad=max-inter") // the player taps the ad
        // Moves the main looper's clock 6 s ahead, so tasks posted with delays up to that run now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        // The !! throws if the renderer's layout has no closeZone.
        renderer.findViewById<View>(com.evrovel.sdk.R.id.closeZone)!!.performClick()
        adapter.loadAdViewAd(Params(server.appId, "max-banner"), MaxAdFormat.BANNER, activity, listener)
        pageLoaded("max-banner")
        // The adapter is destroyed before the server stops, so nothing it still sends goes to a
        // closed server.
        adapter.onDestroy()
        server.Stop()
    }
}
