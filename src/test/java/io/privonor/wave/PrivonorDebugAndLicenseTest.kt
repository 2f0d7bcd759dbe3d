package io.privonor.wave

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import io.privonor.PrivonorTestServer
import io.privonor.wave.debug.PrivonorWaveDebug
import io.privonor.wave.ui.license.LicenseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PrivonorDebugAndLicenseTest {
    @Test
    fun debugGivesTheVersionAndTheEnvironmentSettledAtInit() {
        val server = PrivonorTestServer.start()
        assertEquals("1.8.0", PrivonorWaveDebug.getVersionName())
        assertEquals(listOf("Custom" to server.url), PrivonorTestServer.environments)
    }

    @Test
    fun theLicenseScreenShowsItsPageAndOpensOtherLinksOutside() {
        val activity = Robolectric.buildActivity(LicenseActivity::class.java).setup().get()
        val webView = activity.findViewById<WebView>(R.id.license_webview)
        assertEquals("https://legal.vendor.example/wave/vendor-android-library-licenses.html", shadowOf(webView).lastLoadedUrl)
        fun open(url: String) = shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        // The device has a browser
        val browser = ComponentName("com.android.chrome", "com.android.chrome.Main")
        shadowOf(activity.packageManager).addActivityIfNotPresent(browser)
        shadowOf(activity.packageManager).addIntentFilterForActivity(browser,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        assertFalse(open("https://legal.vendor.example/wave/okhttp-license.html"))
        assertTrue(open("https://github.com/square/okhttp"))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://github.com/square/okhttp", intent.action to intent.dataString)
    }
}
