package start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.unity.MaxUnityPlugin
import com.google.android.gms.ads.rewarded.RewardedAd
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.MibeFen
import com.mibefen.sdk.engine.listeners.AHListener
import com.mibefen.sdk.engine.listeners.AdIncidentInfo
import com.mibefen.unity.mediation.AHUnityMediators
import com.mibefen.unity.mediation.google.AHGooglePlugin
import com.mibefen.unity.mediation.ironsource.AHLevelPlayPlugin
import com.mibefen.unity.mediation.max.AHMaxUnityHelper
import com.mibefen.unity.mediation.max.AHMaxUnityPlugin
import com.mibefen.unity.mediation.utils.ReflectionUtils
import com.unity3d.player.UnityPlayer
import com.evrovel.sdk.EvrovelPlugin
import com.evrovel.sdk.Unity.CallbackInterface
import com.evrovel.sdk.Unity.UnityWrapper
import com.evrovel.server.EvrovelAdServer
import com.evtavio.androidaudiomobplugin.EvtavioAndroidPlugin
import com.evtavio.androidaudiomobplugin.UserInterfaceUtils
import com.evtavio.androidaudiomobplugin.util.AdFormat
import com.evtavio.androidaudiomobplugin.util.TrackingEvent
import com.evtavio.androidaudiomobplugin.util.VerificationType
import com.iab.omid.library.audiomob.Omid
import io.adn.AdnScreens
import io.adn.AdnTestServer
import io.adn.sdk.internal.ui.fullscreen.FullscreenAdActivity
import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnSdk
import io.adn.unityplugin.internal.UnityPluginManager
import io.adn.unityplugin.publisher.AdnUnityCallback
import io.voodoo.sauce.debugexport.VoodooSauceVanEventExportShare
import io.voodoo.tools.installstore.InstallStore
import io.voodoo.tools.thermalstate.ThermalStateService
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLog
import p.haeg.HaegTestServer
import p.haeg.mediation.FullscreenAdapters
import org.robolectric.Shadows.shadowOf

/**
 * Does the Unity C# side's part in the running app: the calls that the game's C# scripts make
 * through JNI into each plugin, printing what comes back. AppStart runs it after MainActivity starts.
 */
object UnityExample {
    fun run(activity: Activity) {
        println("== Unity C# calls")
        voodooSauceTools(activity)
        evtavioAudioAd(activity)
        evrovel(activity)
        adnInit()
        adnFullscreen(activity)
        mibefen(activity)
    }

    /** The MibeFen Unity plugin's watch calls (MAX, LevelPlay, Google) against the p.haeg backend stand-in. */
    private fun mibefen(activity: Activity) {
        println("-- com.mibefen.unity: MibeFen watching the MAX Unity plugin's ads")
        HaegTestServer.start() // the game initialized MibeFen with its API key at start
        // Plugins find the game's activity here, where Unity's player would have set it.
        UnityPlayer.currentActivity = activity
        AHUnityMediators.isPublisherRunOnDebug = true
        AHUnityMediators.ahAnalyze = object : AHListener {
            override fun onAdBlocked(incidentInfo: AdIncidentInfo) = println("  ahAnalyze blocked: $incidentInfo")
            override fun onAdVerified(incidentInfo: AdIncidentInfo) = println("  ahAnalyze verified: $incidentInfo")
        }
        val plugin = AHMaxUnityPlugin()
        plugin.watchBanner("max-banner", "BottomCenter")
        plugin.watchMRec("max-mrec", "TopCenter")
        plugin.watchInterstitial("max-inter")
        plugin.watchRewarded("max-rewarded")
        // Watching a unit that is already watched; the maps printed below show what the repeat
        // leaves behind.
        plugin.watchInterstitial("max-inter") // again
        val manager = MaxUnityPlugin.getAdManager()
        val names = AHMaxUnityHelper.getInstance().adManager
        // The field names come from AHMaxUnityHelper, so the MAX plugin's private maps are reached
        // by reflection. The !! fails here if a name no longer matches.
        fun map(name: String) = ReflectionUtils.getObjectUsingParameterName(manager, name, Map::class.java)!!
        for (name in listOf(names.bannerViewsName, names.interstitialsName, names.rewardedName)) {
            println("  MaxUnityAdManager.$name: " + map(name).map { (unit, ad) -> "$unit=${ad!!.javaClass.simpleName} watched by ${FullscreenAdapters.get(ad)?.javaClass?.simpleName}" })
        }
        println("  MaxUnityAdManager.${names.bannerPositionName}: ${map(names.bannerPositionName)}")
        // MAX loads the interstitial and calls the listener set on it: MibeFen's, which hands on to the plugin's manager
        val interstitial = map(names.interstitialsName)["max-inter"]
        // The !! fails when MibeFen is not watching this interstitial.
        val listener = FullscreenAdapters.get(interstitial)!!.getEventListener() as MaxAdListener
        listener.onAdLoaded(HaegTestServer.maxAd("max-inter", MaxAdFormat.INTERSTITIAL))
        // Unwatch after the load callback, so the print shows both what the manager heard and
        // whether the wrapper is gone.
        plugin.unwatch(com.mibefen.sdk.engine.adformat.AdFormat.INTERSTITIAL, "max-inter")
        println("  MaxUnityAdManager heard: ${manager.events}; after unwatch MibeFen watches it: ${FullscreenAdapters.get(interstitial) != null}")
        val levelPlay = AHLevelPlayPlugin()
        levelPlay.watchInterstitial("lp-inter")
        levelPlay.watchRewarded("lp-rewarded")
        println("  LevelPlay legacy interstitial state: ${levelPlay.getLegacyInterstitialState().adStateResult}")
        val googleAd = RewardedAd()
        // The Google ad is registered directly with MibeFen first, so that the plugin's unwatch
        // has something to remove.
        MibeFen.addRewardedAd(AdSdk.ADMOB, googleAd, AHUnityMediators.ahAnalyze)
        AHGooglePlugin().unwatch(com.mibefen.sdk.engine.adformat.AdFormat.REWARDED, "google-rewarded", googleAd)
        println("  Google rewarded unwatched, MibeFen watches it: ${FullscreenAdapters.get(googleAd) != null}")
        ShadowLog.getLogsForTag("MibeFenUnity").forEach { println("  log ${it.msg}") }
        println("  backend stand-in got: ${HaegTestServer.server.requests.map { it.path }.distinct()}")
    }

    /** VoodooSauce's native helpers: installer, thermal state, VAN event export and its share sheet. */
    private fun voodooSauceTools(activity: Activity) {
        // the device: the game was installed from Google Play
        shadowOf(activity.packageManager).setInstallSourceInfo(activity.packageName, "com.android.vending", "com.android.vending")
        println("installer: " + InstallStore.get("error", "unknown"))
        println("thermal state: " + ThermalStateService(activity).tryGetThermalStateValue())
        val uri = VoodooSauceVanEventExportShare.saveJsonToMediaStoreDownloads("{\"events\":[]}", "van_events.json")
        println("saved VAN export: $uri")
        val file = File(activity.filesDir, "van_events.json").apply { writeText("{\"events\":[]}") }
        VoodooSauceVanEventExportShare.shareFile(file.path, "application/json")
        // shareFile starts a chooser. The send intent sits inside it as EXTRA_INTENT, and the
        // file's Uri is in that intent's EXTRA_STREAM.
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        println("share sheet for: " + send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java))
    }

    /** The audio-ad plugin com.evtavio.androidaudiomobplugin: device info, an HTML ad overlay, its measurement. */
    private fun evtavioAudioAd(activity: Activity) {
        println("-- Evtavio audio-ad plugin")
        val looper = shadowOf(Looper.getMainLooper())
        fun callback(name: String) = Runnable { println("  callback: $name") }
        val plugin = EvtavioAndroidPlugin()
        plugin.initializeAndroidPlugin()
        // Runs what initializeAndroidPlugin posted to the main looper before any other call.
        looper.idle()
        // C# sets the (static) callbacks on instances of its own; JNI ignores AudioController's package access
        UserInterfaceUtils().setCallbacks(callback("impression"), callback("clickthrough"), callback("report ad"),
            callback("skip"), callback("mute"), callback("unmute"), callback("failure"))
        // getDeclaredConstructor with isAccessible reaches a constructor of a class outside this
        // package's access. Without it newInstance throws IllegalAccessException.
        val audio = Class.forName("com.evtavio.androidaudiomobplugin.AudioController").getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        audio.javaClass.getMethod("setCallbacks", Runnable::class.java).apply { isAccessible = true }.invoke(audio, callback("volume changed"))

        plugin.volume = 0.6f
        plugin.requestAudioFocus()
        plugin.fetchAdvertisingIdAsync()
        // Polls every 10 ms with no time limit; advertisingId is read only once the fetch reports
        // it is done.
        while (!plugin.advertisingIdFetchCompleted) Thread.sleep(10)
        println("  volume ${plugin.volume}, headphones ${plugin.areHeadphonesConnected()}, advertising id '${plugin.advertisingId}'")
        println("  network ${plugin.networkType}, carrier ${plugin.carrierName}, model ${plugin.deviceModel}, " +
            "languages ${plugin.primaryLanguage} ${plugin.secondaryLanguages.toList()}, pref 'consent' set: ${plugin.hasSharedPreferenceValue("consent")}")
        println("  user agent ${plugin.userAgent}")

        val ad = "<html><head><title>Ad</title></head><body><a href=\"https://advertiser.test/\">Listen now</a></body></html>"
        // A 24x24 PNG of one colour. The colours are Long literals because 0xFF… does not fit an
        // Int; toInt() keeps the low 32 bits, e.g. 0xFF1E88E5 becomes -14776091, opaque. The
        // quality of 100 has no effect on PNG.
        fun icon(color: Long) = ByteArrayOutputStream().also { Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888).apply { eraseColor(color.toInt()) }.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // C# passes its button textures as PNG bytes: info, skip, mute, unmute
        plugin.setWebViewNativeIcons(icon(0xFF1E88E5), icon(0xFFFB8C00), icon(0xFF26A69A), icon(0xFF8E24AA))
        // Enums cross as their ordinals, as C# passes them over JNI.
        plugin.showWebView(ad, VerificationType.html.ordinal, 0f, 0f, 320f, 180f, "Report Ad")
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        // These child indices follow the plugin's view layout: the overlay is the last child of
        // content, the WebView is the frame's first child and the top-right group its third. A
        // layout change breaks these casts.
        val overlay = content.getChildAt(content.childCount - 1) as ViewGroup
        val frame = overlay.getChildAt(0) as ViewGroup
        val webView = frame.getChildAt(0) as WebView
        val topRight = frame.getChildAt(2) as ViewGroup
        println("  overlay shown: ${overlay.layoutParams.width}x${overlay.layoutParams.height} WebView ad over the Unity view, " +
            "OM SDK script injected: ${shadowOf(webView).lastLoadDataWithBaseURL.data.contains("<head><script")}")
        shadowOf(webView).webViewClient.onPageFinished(webView, null) // the ad page finished loading
        plugin.updateCountdown(4f, 5f)
        // The countdown text is child 1 of the top-right group's fourth child.
        println("  countdown shows ${((topRight.getChildAt(3) as FrameLayout).getChildAt(1) as TextView).text}")
        plugin.showWebViewSkipButton()
        println("  press skip")
        // Skip is child 0 and mute child 1; each button is shown just before it is clicked.
        topRight.getChildAt(0).performClick()
        plugin.showWebViewMuteButton()
        println("  press mute")
        topRight.getChildAt(1).performClick()

        println("  start Open Measurement: ${plugin.startOpenMeasurement("1.0.0")}")
        println("  register verification node: ${plugin.registerVerificationNode("evtavio-vendor", "campaign=chamboule", "https://verification.test/omid.js")}")
        println("  start audio measurement: ${plugin.startMeasurement(15f, AdFormat.skippable.ordinal, 5f, 0, VerificationType.audio.ordinal)}")
        // Recorded in playback order, from impression through the quartiles to finished.
        listOf(TrackingEvent.impression, TrackingEvent.start, TrackingEvent.firstQuartile, TrackingEvent.midpoint,
            TrackingEvent.thirdQuartile, TrackingEvent.finished).forEach { plugin.recordEvent(it.ordinal) }
        // Runs the recordings posted to the main looper before the measurement is stopped.
        looper.idle()
        println("  stop measurement: ${plugin.stopMeasurement()}")
        // The last session is the one startMeasurement opened above.
        val session = Omid.SDK.sessions.last()
        println("  OM session (${session.creativeType}, finished ${session.isFinished}) events:")
        session.events.forEach { println("    $it") }

        plugin.hideWebView()
        // Advances a second of main-looper time so whatever hideWebView scheduled runs before the
        // overlay is checked.
        looper.idleFor(Duration.ofSeconds(1))
        println("  overlay hidden: ${overlay.childCount == 0}")
    }

    /** The io.adn Unity plugin's C# calls (UnityPluginManager) against the ADN ad-service stand-in. */
    private fun adnInit() {
        println("-- io.adn.unityplugin.internal.UnityPluginManager")
        val server = AdnTestServer.server // also sets adn.server.url
        val plugin = UnityPluginManager()
        plugin.setVerboseLogging(false)
        plugin.initialize(object : AdnUnityCallback {
            override fun onEvent(eventArgs: String) = println("  event $eventArgs")
        })
        println("  initialized: ${plugin.isInitialized()}")
        // Several signals go in one JSON object; the call below sets a single key.
        plugin.setPublisherSignals("{\"unity_version\":\"2022.3.62f1\",\"vsauce_version\":\"7.21.0\"}")
        plugin.setPublisherSignal("van_user_id", "van-1234")
        plugin.setSdkParameter("tcf_mode", "0")
        plugin.setTestMode(true)
        println(plugin.logSdkDebugInfo().trimEnd().prependIndent("  "))
        // the mediation side's header-bidding call: the token for an interstitial
        var token: String? = null
        AdnSdk.getBidToken(AdnAdPlacement.INTERSTITIAL) { token = it }
        // Waits for both the bid token and the OM SDK script fetch, so the request list below
        // includes the script.
        AdnTestServer.awaitMain { token != null && server.received("/omid/android/1.5.2/omsdk-v1.js").isNotEmpty() }
        println("  bid token (${token?.length} chars): ${token?.take(60)}...")
        // Test mode stays on only until the bid token is in.
        plugin.setTestMode(false)
        println("  ad server got: ${server.requests.map { it.method + " " + it.path }.distinct()}")
    }

    /** The io.adn Unity plugin's interstitial and rewarded: load, show, the player's taps, each event JSON. */
    private fun adnFullscreen(activity: Activity) {
        println("-- io.adn interstitial and rewarded through UnityPluginManager")
        val looper = shadowOf(Looper.getMainLooper())
        // Each second is four 250 ms steps of looper time plus 20 ms of real sleep for background
        // threads; idle(5) advances 5 s in about 400 ms.
        fun idle(seconds: Int) = repeat(seconds * 4) { looper.idleFor(Duration.ofMillis(250)); Thread.sleep(20) }
        val plugin = UnityPluginManager()
        plugin.initialize(object : AdnUnityCallback {
            override fun onEvent(eventArgs: String) = println("  event $eventArgs")
        })
        fun play(load: () -> Unit, ready: () -> Boolean, show: () -> Unit, closeAfter: Int) {
            load()
            AdnTestServer.awaitMain(ready)
            println("  ready: ${ready()}")
            show()
            looper.idle()
            // Robolectric records the started intent but does not launch it, so the ad screen is
            // built from that intent here.
            val screen = Robolectric.buildActivity(FullscreenAdActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
            idle(1)
            AdnScreens.finishPageLoads(screen) // the end card's page
            AdnScreens.renderFirstFrame(screen)
            AdnTestServer.awaitMain { "Install" in AdnScreens.texts(screen) } // the button slides in after a second
            println("  ${screen.javaClass.simpleName} shows ${AdnScreens.texts(screen)}; tapped Install: ${AdnScreens.click(screen, "Install")}")
            // The video runs for closeAfter seconds before Close is tapped; the rewarded ad gets
            // 15, the interstitial 5.
            idle(closeAfter)
            println("  closed the video: ${AdnScreens.click(screen, "Close")}")
            idle(6)
            println("  closed the end card: ${AdnScreens.click(screen, "Close")}")
            idle(1)
        }
        play(plugin::loadInterstitial, plugin::isInterstitialReady, plugin::showInterstitial, 5)
        play(plugin::loadRewardedAd, plugin::isRewardedAdReady, plugin::showRewardedAd, 15)
        println("  trackers hit: ${AdnTestServer.server.requests.filter { it.path.startsWith("/track/") }.map { it.path.removePrefix("/track/") }}")
    }

    /** The evrovel SDK's C# calls (UnityWrapper, CallbackInterface proxy) against its ad server stand-in. */
    private fun evrovel(activity: Activity) {
        println("-- com.evrovel.sdk.Unity.UnityWrapper")
        val server = EvrovelAdServer("evrovel-app").AddPlacement("inter", 2, 320, 480, 1.5)
            .AddPlacement("rewarded", 3, 320, 480, 2.0).AddPlacement("banner", 1, 320, 50, 0.5)
        // Must be set before UnityWrapper is built, since the wrapper starts its init request
        // against this URL.
        EvrovelPlugin._serverUrl = server.url
        var insightsReceived = false
        val callback = object : CallbackInterface {
            override fun IOnReady(config: String) = println("IOnReady $config")
            override fun IOnInsights(pid: Int, lastEventPid: Int, insights: String) {
                println("IOnInsights $pid $lastEventPid $insights")
                // until() at the end waits on this flag after Record.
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
            // A five-second real-time limit. On timeout until() returns quietly and the caller
            // goes on regardless.
            val end = System.currentTimeMillis() + 5000
            while (!done() && System.currentTimeMillis() < end) { looper.idle(); Thread.sleep(5) }
        }
        // Robolectric has no WebView engine: it finishes loading each creative page the SDK loads
        fun pageLoaded(id: String) {
            // The ad's loader exists only once Load has created it, so the wait comes before its
            // WebView is read.
            until { EvrovelPlugin._instance._ads.any { it._id == id && it._loader != null } }
            val webView = EvrovelPlugin._instance._ads.first { it._id == id }._loader.webView
            // Passes the base URL of the last loadDataWithBaseURL, the page the loader is waiting
            // on.
            shadowOf(webView).webViewClient.onPageFinished(webView, shadowOf(webView).lastLoadDataWithBaseURL.baseUrl)
            looper.idle()
        }
        val unity = UnityWrapper(activity, server.appId, callback)
        // Load is not called until the init response is cached.
        until { EvrovelPlugin._instance._cachedInitResponse != null }
        for (id in listOf("inter", "rewarded")) {
            unity.Load(id)
            pageLoaded(id)
            println("CansShow $id: ${unity.CansShow(id)}")
            unity.Show(id)
            looper.idle()
            val intent = shadowOf(activity).nextStartedActivity
            println("renderer: ${intent.component!!.className}")
            // The class is known only from the intent, so this cast is unchecked.
            val renderer = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            val webView = EvrovelPlugin._instance._ads.first { it._id == id }._loader.webView
            shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "${server.url}/landing?ad=$id") // the player taps the ad
            // Six seconds of main-looper time pass before the close zone is tapped.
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
