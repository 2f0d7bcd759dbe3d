package com.evtavio.androidaudiomobplugin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.LocaleList
import android.os.Looper
import android.preference.PreferenceManager
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.evtavio.androidaudiomobplugin.util.AdFormat
import com.evtavio.androidaudiomobplugin.util.TrackingEvent
import com.evtavio.androidaudiomobplugin.util.VerificationType
import com.iab.omid.library.audiomob.Omid
import com.unity3d.player.UnityPlayerActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowWebSettings
import java.io.ByteArrayOutputStream
import java.time.Duration

/** The plugin as Unity's C# drives it, in an activity standing for Unity's. */
@RunWith(RobolectricTestRunner::class)
class EvtavioAndroidPluginTest {
    private lateinit var activity: Activity
    /**
     * JUnit makes a new test instance per test, so each test gets a fresh plugin.
     */
    private val plugin = EvtavioAndroidPlugin()
    private val fired = mutableListOf<String>()

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(UnityPlayerActivity::class.java).setup().get()
    }

    /**
     * At 0 ms this runs only what is already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun initializeRegistersPhoneReceiverAndCachesUserAgent() {
        // Before initialize, the volume reads 1.0 and OM cannot start.
        assertEquals(1.0f, plugin.volume)
        assertFalse(plugin.startOpenMeasurement("1.0"))

        // This is set before initialize, which reads the user agent and keeps it.
        ShadowWebSettings.setDefaultUserAgent("EvtavioTest/1.0")
        plugin.initializeAndroidPlugin()
        idle()

        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)))
        assertEquals("EvtavioTest/1.0", plugin.userAgent)
        assertTrue(plugin.startOpenMeasurement("1.0"))
        assertTrue(Omid.isActive())
    }

    @Test
    fun audioAndDeviceInfo() {
        plugin.initializeAndroidPlugin()
        AudioController().setCallbacks { fired += "volume" }
        val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        plugin.volume = 0.5f
        plugin.volume = 2f // out of range: ignored
        // 0.5 of 15 steps is 7.5, kept as 8, so the volume reads back 8/15 ≈ 0.533.
        assertEquals(8 / 15f, plugin.volume, 0.001f)
        activity.contentResolver.notifyChange(Settings.System.CONTENT_URI, null)
        // One settings change fires the volume callback once.
        assertEquals(listOf("volume"), fired)
        plugin.requestAudioFocus()
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, shadowOf(audioManager).lastAudioFocusRequest.durationHint)
        shadowOf(audioManager).addOutputDevice(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADPHONES).build(), true)
        assertTrue(plugin.areHeadphonesConnected())

        plugin.fetchAdvertisingIdAsync()
        val deadline = System.currentTimeMillis() + 5000
        // The fetch finishes without the main looper being run; this polls it for up to 5 s.
        while (!plugin.advertisingIdFetchCompleted && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertTrue(plugin.advertisingIdFetchCompleted)
        assertEquals("", plugin.advertisingId) // no Play services on this device

        // commit writes at once, so the plugin can read the values back straight away.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("consent", "yes").putInt("plays", 3).commit()
        assertTrue(plugin.hasSharedPreferenceValue("consent"))
        assertEquals("yes", plugin.readSharedPreferenceStringValue("consent"))
        assertEquals(3, plugin.readSharedPreferenceIntValue("plays"))

        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        // The capabilities are set on the active network.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        assertEquals("WiFi", plugin.networkType)
        shadowOf(activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setNetworkOperatorName("Evtavio Mobile")
        assertEquals("Evtavio Mobile", plugin.carrierName)
        assertEquals(android.os.Build.MODEL, plugin.deviceModel)
        LocaleList.setDefault(LocaleList.forLanguageTags("fr-FR,en-GB,de-DE"))
        // The first locale's language is primary; the rest become secondary, language part only.
        assertEquals("fr", plugin.primaryLanguage)
        assertArrayEquals(arrayOf("en", "de"), plugin.secondaryLanguages)
    }

    @Test
    fun overlayButtonsAndPageReachTheCallbacks() {
        plugin.initializeAndroidPlugin()
        UserInterfaceUtils().setCallbacks({ fired += "impression" }, { fired += "click" }, { fired += "report" },
            { fired += "skip" }, { fired += "mute" }, { fired += "unmute" }, { fired += "failure" })

        // This is an 8×8 PNG; the width checked below shows the icon was decoded and used.
        val icon = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        plugin.setWebViewNativeIcons(icon, icon, icon, icon)
        plugin.showWebView("<html><head></head><body>ad</body></html>", VerificationType.html.ordinal, 10f, 20f, 300f, 250f, "Report this ad")
        // The overlay is the last child added to the content view.
        val container = activity.findViewById<ViewGroup>(android.R.id.content)!!.let { it.getChildAt(it.childCount - 1) } as LinearLayout
        assertEquals(300, container.layoutParams.width)
        // Position and size are used as given: width 300, top margin 20.
        assertEquals(20, (container.layoutParams as FrameLayout.LayoutParams).topMargin)
        val frame = container.getChildAt(0) as FrameLayout
        val webView = frame.getChildAt(0) as WebView
        val topLeft = frame.getChildAt(1) as LinearLayout
        val topRight = frame.getChildAt(2) as FrameLayout
        // The top-right children are, in order, skip, mute, unmute and the countdown.
        val (skip, mute, unmute) = (0..2).map { topRight.getChildAt(it) as ImageButton }
        val countdown = topRight.getChildAt(3) as FrameLayout
        assertEquals(8, (skip.drawable as BitmapDrawable).bitmap.width)
        // A script is put first in the page's head before the page is loaded.
        assertTrue(shadowOf(webView).lastLoadDataWithBaseURL.data.startsWith("<html><head><script type=\"text/javascript\">// Stand-in for the IAB"))

        val client = shadowOf(webView).webViewClient
        // Finishing the page fires the impression callback.
        client.onPageFinished(webView, null)
        // This returns true: the link opens outside the overlay through an ACTION_VIEW intent.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://advertiser.test/landing")))
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
        topLeft.getChildAt(0).performClick()
        val report = topLeft.getChildAt(1) as Button
        assertEquals("Report this ad", report.text.toString())
        report.performClick()

        plugin.updateCountdown(5f, 10f)
        assertEquals("5", (countdown.getChildAt(1) as TextView).text.toString())
        // 5 of 10 seconds is 50 on the bar, and the text shows 5.
        assertEquals(50, (countdown.getChildAt(0) as ProgressBar).progress)
        plugin.showWebViewSkipButton()
        // Showing skip hides the countdown.
        assertEquals(View.GONE, countdown.visibility)
        skip.performClick()
        plugin.showWebViewMuteButton()
        mute.performClick()
        plugin.showWebViewUnmuteButton()
        // Showing unmute hides mute.
        assertEquals(View.GONE, mute.visibility)
        unmute.performClick()
        // Each button reached its callback once, and failure has not fired.
        assertEquals(listOf("impression", "click", "report", "skip", "mute", "unmute"), fired)

        plugin.hideWebView()
        // Removal is not immediate; a second of idling finishes it.
        idle(1000)
        assertEquals(0, container.childCount)

        // Empty HTML fails the overlay and fires the failure callback.
        plugin.showWebView("", VerificationType.html.ordinal, 0f, 0f, 300f, 250f, "")
        assertEquals("failure", fired.last())
    }

    @Test
    fun measurementRecordsAudioSessionEventsInOrder() {
        plugin.initializeAndroidPlugin()
        val audio = VerificationType.audio.ordinal
        // Both calls fail until startOpenMeasurement has run.
        assertFalse(plugin.startMeasurement(30f, AdFormat.skippable.ordinal, 5f, 100, audio)) // OM not started
        assertFalse(plugin.registerVerificationNode("vendor", "vendor=evtavio", "https://verification.test/omid.js"))

        assertTrue(plugin.startOpenMeasurement("1.2.3"))
        assertTrue(plugin.registerVerificationNode("vendor", "vendor=evtavio", "https://verification.test/omid.js"))
        val sessionsBefore = Omid.SDK.sessions.size
        assertTrue(plugin.startMeasurement(30f, AdFormat.skippable.ordinal, 5f, 100, audio))
        assertEquals(sessionsBefore + 1, Omid.SDK.sessions.size)
        val session = Omid.SDK.sessions.last()
        // An audio ad's session measures the window's root view.
        assertSame(activity.window.decorView.rootView, session.adView)

        listOf(TrackingEvent.impression, TrackingEvent.start, TrackingEvent.bannerView, TrackingEvent.firstQuartile,
            TrackingEvent.midpoint, TrackingEvent.paused, TrackingEvent.resumed, TrackingEvent.thirdQuartile,
            TrackingEvent.click, TrackingEvent.finished).forEach { plugin.recordEvent(it.ordinal) }
        // The events land on the main looper and are recorded once it runs.
        idle(100)
        assertTrue(plugin.stopMeasurement())
        plugin.recordEvent(TrackingEvent.skipped.ordinal) // outside a session: nothing recorded

        // bannerView adds no event, finished shows as complete, and the impression lands last of
        // all.
        assertEquals(listOf("loaded skippable skipOffset=5.0 autoPlay=true STANDALONE", "start duration=30.0 volume=1.0",
            "firstQuartile", "midpoint", "pause", "resume", "thirdQuartile", "adUserInteraction CLICK", "complete", "impression"),
            session.events)
        assertTrue(session.isFinished)
    }

    @Test
    fun htmlDisplaySessionMeasuresTheOverlayWebView() {
        plugin.initializeAndroidPlugin()
        plugin.startOpenMeasurement("1.2.3")
        val sessionsBefore = Omid.SDK.sessions.size
        // An html session needs the overlay; without it no session starts.
        plugin.startMeasurement(30f, AdFormat.rewarded.ordinal, 40f, 0, VerificationType.html.ordinal) // no overlay yet
        assertEquals(sessionsBefore, Omid.SDK.sessions.size)

        plugin.showWebView("<html><head></head><body>ad</body></html>", VerificationType.html.ordinal, 0f, 0f, 300f, 250f, "")
        plugin.startMeasurement(30f, AdFormat.rewarded.ordinal, 40f, 0, VerificationType.html.ordinal)
        val session = Omid.SDK.sessions.last()
        assertTrue(session.adView is WebView)
        // Two friendly obstructions are registered with the session.
        assertEquals(2, session.friendlyObstructions.size)
        plugin.recordEvent(TrackingEvent.impression.ordinal)
        plugin.recordEvent(TrackingEvent.firstQuartile.ordinal) // no media events for display ads
        idle()
        assertEquals(listOf("loaded nonSkippable autoPlay=true STANDALONE", "impression"), session.events)
    }

    /**
     * This holds just enough of a request for shouldOverrideUrlLoading.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }
}
