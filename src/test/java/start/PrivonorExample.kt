package start

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.impressionData.ImpressionData
import io.privonor.PrivonorTestServer
import io.privonor.server.PrivonorServer
import io.privonor.wave.ServiceContainer
import io.privonor.wave.api.config.service.v1.ConfigRequest
import io.privonor.wave.api.event_tracker.service.v1.TrackRequest
import io.privonor.wave.api.sdk_logs.service.v3.SDKLogRequest
import io.privonor.wave.api.ssp.service.v1.RequestAdRequest
import io.privonor.wave.api.user_statistics.service.v1.Event
import io.privonor.wave.debug.PrivonorWaveDebug
import io.privonor.wave.dsp.ads.PrivonorAds
import io.privonor.wave.dsp.ads.PrivonorAdsInitializationListener
import io.privonor.wave.sdk.PrivonorWave
import io.privonor.wave.ui.license.LicenseActivity
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The host app's part for the io.privonor.wave SDK (nothing in the tree calls it), against PrivonorServer: both faces
 * initialized, the privacy values and the user id set, the app sent to the background and back, an ironSource
 * impression and a store link opened after it; the listeners' answers and the requests the stand-in got; a MAX revenue
 * event and a store link after it, as the ad logger sends them; the licence page.
 */
object PrivonorExample {
    /**
     * Must run on the main thread: the Robolectric activity controllers and the main-looper waits
     * below drive the SDK's callbacks from it.
     */
    fun run(activity: Activity) {
        println("-- io.privonor.wave ${PrivonorWaveDebug.getVersionName()}: PrivonorWave and PrivonorAds against PrivonorServer")
        val server = PrivonorTestServer.start()
        println("  before init: setUserId(\"${PrivonorTestServer.USER_ID}\"), setHasUserConsent(true), setDoNotSell(false) (queued)")
        println("  PrivonorWave.initialize: ${PrivonorTestServer.waveInit}; PrivonorAds.initialize: ${PrivonorTestServer.adsInit}")
        // Collects the answer of a second initialize on an SDK the test server has already
        // started.
        val again = mutableListOf<String>()
        PrivonorAds.initialize(activity.application, PrivonorTestServer.SDK_HASH, object : PrivonorAdsInitializationListener {
            override fun onInitializationSuccess() { again += "success" }
            override fun onInitializationFailed(message: String) { again += "failed: $message" }
        })
        // Without this wait `again` would print empty, because the listener answers only after the
        // call returns.
        PrivonorTestServer.awaitMain { again.isNotEmpty() }
        println("  PrivonorAds.initialize again: $again; environment heard by PrivonorWaveDebug: ${PrivonorTestServer.environments}")

        PrivonorWave.setCOPPA(false)
        PrivonorAds.setDoNotSell(true)
        PrivonorWave.updateWrapper("unity", "6000.0.23f1")
        // The package name plus "_preferences", mode 0 (MODE_PRIVATE), is the default
        // SharedPreferences file, where IABTCF_TCString is the IAB TCF key for the consent string.
        activity.getSharedPreferences(activity.packageName + "_preferences", 0).edit().putString("IABTCF_TCString", "CQTC-example").apply()
        PrivonorWave.loadInterstitialAd("interstitial")
        server.await("SSPService/RequestAd")
        val kept = ServiceContainer.sharedPrefsCache.preferences.all
        // The SDK keeps these values under the "io.privonor.wave." prefix; a key it never wrote
        // prints as null.
        println("  after init: setCOPPA(false), PrivonorAds.setDoNotSell(true), updateWrapper(unity), a TCF string; kept: " +
            listOf("COPPA_PREFERENCE", "DO_NOT_SELL_PREFERENCE", "HAS_USER_CONSENT_PREFERENCE", "USER_ID", "WRAPPER_NAME", "WRAPPER_VERSION")
                .associateWith { kept["io.privonor.wave.$it"] })

        // setup() leaves this second activity resumed; the pause().stop() below is what sends the
        // app to the background.
        val host = Robolectric.buildActivity(Activity::class.java).setup()
        // Hands the impression straight to every listener ironSource holds, as ironSource itself
        // would after a shown ad.
        IronSource.impressionDataListeners.forEach {
            it.onImpressionSuccess(ImpressionData(0.012, "is-auction-1", "ironSource", "Main_Menu", "rewarded_video"))
        }
        // The store link must come after the impression, so the impression's handling gets half a
        // second to run first.
        Thread.sleep(500)
        host.get().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.game")))
        host.pause().stop()
        println("  ironSource impression-data listeners hooked: ${IronSource.impressionDataListeners.size}; an impression, then a store link opened; the app to the background")
        server.await("UserStatisticsService/Log")
        server.await("EventTrackerService/Notify")
        // A fixed pause for requests still in flight after the two awaited ones, before the list
        // is printed.
        Thread.sleep(500)

        println("  the stand-in got:")
        // toList() iterates a copy, so a request arriving while this prints does not change the
        // list being walked.
        server.requests.toList().forEach { println("    " + describe(it)) }

        println("  AppLovin MAX: an interstitial's revenue event published on its communicator (max_revenue_events), won by Google AdMob")
        fun tracked(id: String) = server.received("EventTrackerService/Notify").map { it.message as TrackRequest }.filter { it.params?.auction?.id == id }
        fun maxEvent(m: TrackRequest) = "${m.name} api_code=${m.params?.extra?.extra?.get("api_code")?.shared_extra_v1_int32} " +
            "network=${m.params?.auction?.bidder} placement=${m.params?.placement?.id} (${m.params?.placement?.type}) value=${m.value_}"
        PrivonorTestServer.publishMaxRevenue("Google AdMob", "max-ad-1", 0.0042)
        PrivonorTestServer.awaitMain { tracked("max-ad-1").isNotEmpty() }
        println("    the ad logger's impression, as EventTrackerService got it: " + maxEvent(tracked("max-ad-1")[0]))
        Robolectric.buildActivity(Activity::class.java).setup().get()
            .startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.other")))
        // The store link's event is the second one for the same auction id, so the wait is for a
        // count of two.
        PrivonorTestServer.awaitMain { tracked("max-ad-1").size == 2 }
        println("    a store link opened after it: " + maxEvent(tracked("max-ad-1")[1]))
        PrivonorTestServer.publishMaxRevenue("Privonor", "max-ad-2", 0.005)
        // Nothing is awaited here, because zero events is an outcome that cannot be waited for;
        // the count is whatever came within 500 ms.
        Thread.sleep(500)
        println("    an event won by Privonor itself: ${tracked("max-ad-2").size} events sent")

        val license = Robolectric.buildActivity(LicenseActivity::class.java).setup().get()
        val webView = license.findViewById<WebView>(io.privonor.wave.R.id.license_webview)
        println("  LicenseActivity's WebView loads ${shadowOf(webView).lastLoadedUrl}")
    }

    private fun describe(request: PrivonorServer.Request): String {
        // A gRPC path is "/package.Service/Method", so
        // "/io.privonor.wave.api.ssp.service.v1.SSPService/RequestAd" gives
        // "SSPService/RequestAd", the name server.await uses. Any other path is cut to 50
        // characters.
        val grpc = request.headers["content-type"]?.startsWith("application/grpc") == true
        val service = if (grpc) request.path.substringAfterLast('.') else request.path.take(50)
        val fields = when (val m = request.message) {
            is ConfigRequest -> "user_id=${m.user_id} message_id=${m.message_id}"
            is SDKLogRequest -> "${m.level} \"${m.message}\" ${m.data_["Throwable"]?.lineSequence()?.first().orEmpty()}"
            is Event -> "package_name=${m.package_name} t=${m.t?.millis}"
            is TrackRequest -> "${m.name} user=${m.params?.user?.id} bidder=${m.params?.auction?.bidder} " +
                "auction=${m.params?.auction?.id} api_code=${m.params?.extra?.extra?.get("api_code")?.shared_extra_v1_int32} value=${m.value_}"
            is RequestAdRequest -> "ad_unit_id=${m.ad_unit_id} user=${m.bid_request?.user?.id} consent=${m.consent} wrapper=${m.wrapper}"
            is String -> if (request.path.contains("sentry")) {
                // The body is event JSON. A missing "message" prints "null", a missing exception
                // type prints nothing.
                val event = JSONObject(m)
                "user-id=${request.headers["x-privonor-user-id"]} \"${event.optJSONObject("message")?.optString("formatted")}\" " +
                    event.optJSONObject("exception")?.optJSONArray("values")?.optJSONObject(0)?.optString("type").orEmpty()
            } else request.method
            // A request with no decoded body shows only its method.
            null -> request.method
            else -> "$m"
        }
        return "$service $fields"
    }
}
