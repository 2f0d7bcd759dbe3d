package start

import android.app.Activity
import android.os.Looper
import android.view.View
import com.evrovel.sdk.EvrovelPlugin
import com.evrovel.sdk.Unity.CallbackInterface
import com.evrovel.sdk.Unity.UnityWrapper
import com.evrovel.server.EvrovelAdServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Does the Unity C# side's part in the running app: the calls that the game's C# scripts make
 * through JNI into each plugin, printing what comes back. AppStart runs it after MainActivity starts.
 */
object UnityExample {
    fun run(activity: Activity) {
        println("== Unity C# calls")
        evrovel(activity)
    }

    /** The evrovel SDK's C# calls (UnityWrapper, CallbackInterface proxy) against its ad server stand-in. */
    private fun evrovel(activity: Activity) {
        println("-- com.evrovel.sdk.Unity.UnityWrapper")
        val server = EvrovelAdServer("evrovel-app").AddPlacement("inter", 2, 320, 480, 1.5)
            .AddPlacement("rewarded", 3, 320, 480, 2.0).AddPlacement("banner", 1, 320, 50, 0.5)
        EvrovelPlugin._serverUrl = server.url
        var insightsReceived = false
        val callback = object : CallbackInterface {
            override fun IOnReady(config: String) = println("IOnReady $config")
            override fun IOnInsights(pid: Int, lastEventPid: Int, insights: String) {
                println("IOnInsights $pid $lastEventPid $insights")
                insightsReceived = true
            }
            override fun IOnLoadStart(adUnitId: String) = println("IOnLoadStart $adUnitId")
            override fun IOnLoad(adUnitId: String, width: Int, height: Int) = println("IOnLoad $adUnitId ${width}x$height")
            override fun IOnLoadFail(adUnitId: String, code: Int, message: String) = println("IOnLoadFail $adUnitId $code $message")
            override fun IOnBid(adUnitId: String, price: Float, expirationTime: Int) = println("IOnBid $adUnitId $price $expirationTime")
            override fun IOnShow(adUnitId: String) = println("IOnShow $adUnitId")
            override fun IOnShowFail(adUnitId: String, code: Int, message: String) = println("IOnShowFail $adUnitId $code $message")
            override fun IOnReward(adUnitId: String) = println("IOnReward $adUnitId")
            override fun IOnClose(adUnitId: String) = println("IOnClose $adUnitId")
            override fun IOnClick(adUnitId: String) = println("IOnClick $adUnitId")
        }
        val looper = shadowOf(Looper.getMainLooper())
        fun until(done: () -> Boolean) {
            val end = System.currentTimeMillis() + 5000
            while (!done() && System.currentTimeMillis() < end) { looper.idle(); Thread.sleep(5) }
        }
        // Robolectric has no WebView engine: it finishes loading each creative page the SDK loads
        fun pageLoaded(id: String) {
            until { EvrovelPlugin._instance._ads.any { it._id == id && it._loader != null } }
            val webView = EvrovelPlugin._instance._ads.first { it._id == id }._loader.webView
            shadowOf(webView).webViewClient.onPageFinished(webView, shadowOf(webView).lastLoadDataWithBaseURL.baseUrl)
            looper.idle()
        }
        val unity = UnityWrapper(activity, server.appId, callback)
        until { EvrovelPlugin._instance._cachedInitResponse != null }
        for (id in listOf("inter", "rewarded")) {
            unity.Load(id)
            pageLoaded(id)
            println("CansShow $id: ${unity.CansShow(id)}")
            unity.Show(id)
            looper.idle()
            val intent = shadowOf(activity).nextStartedActivity
            println("renderer: ${intent.component!!.className}")
            val renderer = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            val webView = EvrovelPlugin._instance._ads.first { it._id == id }._loader.webView
            shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "${server.url}/landing?ad=$id") // the player taps the ad
            looper.idleFor(Duration.ofSeconds(6))
            renderer.findViewById<View>(com.evrovel.sdk.R.id.closeZone)!!.performClick()
        }
        unity.CreateBanner("banner", 2, false)
        unity.Load("banner")
        pageLoaded("banner")
        unity.Show("banner")
        looper.idle()
        unity.Hide("banner")
        unity.Close("banner")
        looper.idle()
        unity.Record(1, 0, 1, "level_1", System.currentTimeMillis(), "score=10")
        until { insightsReceived }
        println("ad server got events: ${server.events.map { it.getString("type") + " " + it.getString("name3") }}, tracking: ${server.tracked.size} hits")
        server.Stop()
    }
}
