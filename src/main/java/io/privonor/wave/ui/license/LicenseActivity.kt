/*
 * Shows a remote licenses page in a WebView whose own scrolling is turned off, after padding the
 * root view for the status and navigation bars. Links containing "vendor" keep loading inside the
 * WebView. Other non-blank links are handed to launchUrl instead.
 */
package io.privonor.wave.ui.license

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import io.privonor.wave.BaseActivity
import io.privonor.wave.LicenseBinding
import io.privonor.wave.ActivityLauncher.Companion.launchUrl
import io.privonor.wave.applyStatusAndNavPadding

/**
 * LicenseActivity handles the display of legal information and licenses
 * using a [WebView].
 */
class LicenseActivity : BaseActivity() {
    private lateinit var activityLicenseBinding: LicenseBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activityLicenseBinding = LicenseBinding.inflate(layoutInflater)
        setContentView(activityLicenseBinding.root)

        // Padding is applied after setContentView, so it lands on the root that is actually shown.
        activityLicenseBinding.root.applyStatusAndNavPadding()

        activityLicenseBinding.licenseWebView.apply {
            settings.javaScriptEnabled = true
            settings.databaseEnabled = true
            settings.mediaPlaybackRequiresUserGesture = false
            // A cached copy is used whenever one exists, even if stale. The network is hit only on
            // a cache miss.
            settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK

            // Disable the scroll container and scrollbars
            isScrollContainer = false
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false

            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    val url = request?.url?.toString()
                    // Returning true stops the WebView from loading the link after launchUrl
                    // handles it. A null or blank URL, or one containing "vendor", returns false
                    // and loads in place.
                    if (!url.isNullOrBlank() && !url.contains("vendor")) {
                        // Foreign URLs are opened outside of this WebView
                        this@LicenseActivity.launchUrl(url)
                        return true
                    }
                    return false
                }
            }
            webChromeClient = WebChromeClient() // Use default WebChromeClient
            // Both clients are set before this call, so links in the first page already go through
            // the override above.
            loadUrl("https://legal.vendor.example/wave/vendor-android-library-licenses.html")
        }
    }
}
